// Stand-in for tess-two's com.googlecode.leptonica.android.Pixa: here only the boxes of the pieces of an image.
package com.googlecode.leptonica.android;

import android.graphics.Rect;

import java.util.ArrayList;

public class Pixa {

	private final ArrayList<Rect> boxRects = new ArrayList<Rect>();

	/**
	 * Always the same empty list here, unlike tess-two, which builds a new list of boxes.
	 */
	public ArrayList<Rect> getBoxRects() {
		return boxRects;
	}

}
