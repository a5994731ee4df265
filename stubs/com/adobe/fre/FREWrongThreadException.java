// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREWrongThreadException.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {

}
