// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREInvalidObjectException.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {

}
