/*
 * Holds no state: createAbbyy always returns false and reset does nothing.
 */
package ru.rallator.ane.abbyy;

import ru.rallator.ane.Call;

public class MgAbbyy {
	public MgAbbyy() {
	}
	public Boolean createAbbyy(String path, String license, Call res) {
		return false;
	}
	public void reset() {
	}
}
