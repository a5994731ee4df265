// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREFunction: a function that ActionScript calls.
package com.adobe.fre;

public interface FREFunction {

	public FREObject call(FREContext context, FREObject[] args);

}
