// Stand-in for tess-two's com.googlecode.tesseract.android.TessBaseAPI, in the form this project calls it
// (init takes the Call). The OCR is handed to Tesseract through tess4j and the system's libtesseract.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.googlecode.leptonica.android.Pixa;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.TessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import ru.rallator.ane.Call;

public class TessBaseAPI {

	private final Tesseract tesseract = new Tesseract();
	private BufferedImage image;

	/** Loads the native Tesseract library. */
	public static void nativeClassInit() {
		TessAPI.INSTANCE.TessVersion();
	}

	/**
	 * dataPath is the folder that holds tessdata/. Answers false when the language has no data there.
	 * tess-two's engine mode 0 was the only engine of its Tesseract; Tesseract 5 runs its default one.
	 */
	public boolean init(Call call, String dataPath, String lang, int ocrEngineMode) {
		File tessdata = new File(dataPath, "tessdata");
		call.log("tess init " + tessdata + " " + lang + " mode=" + ocrEngineMode);
		if (!new File(tessdata, lang + ".traineddata").isFile()) return false;
		tesseract.setDatapath(tessdata.getPath());
		tesseract.setLanguage(lang);
		return true;
	}

	public void setImage(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, w, h, pixels, 0, w);
	}

	public String getUTF8Text() throws Exception {
		return tesseract.doOCR(image);
	}

	/** The box of each character on the image. */
	public Pixa getCharacters() {
		Pixa pixa = new Pixa();
		for (Word symbol : tesseract.getWords(image, TessPageIteratorLevel.RIL_SYMBOL)) {
			Rectangle b = symbol.getBoundingBox();
			pixa.getBoxRects().add(new Rect(b.x, b.y, b.x + b.width, b.y + b.height));
		}
		return pixa;
	}

	public void clear() {
		image = null;
	}

}
