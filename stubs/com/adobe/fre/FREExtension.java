// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREExtension: what AIR loads from an ANE.
package com.adobe.fre;

public interface FREExtension {

	public FREContext createContext(String contextType);

	public void initialize();

	public void dispose();

}
