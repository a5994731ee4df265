// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREObject: an ActionScript value, here a string or nothing.
package com.adobe.fre;

public class FREObject {

	private final String value;

	private FREObject(String value) {
		this.value = value;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		if (value == null) throw new FRETypeMismatchException("not a String");
		return value;
	}

}
