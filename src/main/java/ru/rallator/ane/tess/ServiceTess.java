/*
 * Runs text recognition on an image file in a background IntentService and reports the text plus
 * per-character boxes on a Call. The static start builds one shared engine, packs the file path,
 * language and call ID into an intent and starts the service. onHandleIntent then completes the
 * previous call, loads the image and fills the new call. The static context must be set before
 * start or stop is used, and stop ends the service, whose onDestroy sends the final completion and
 * clears the engine.
 */
package ru.rallator.ane.tess;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.abbyy.mobile.ocr4.utils.ImageUtils;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.util.List;

import ru.rallator.ane.Call;
import ru.rallator.ane.Event;

public class ServiceTess extends IntentService {

	public static Context context;
	public static String dataPath;

	private static ServiceTess _instance;
	/**
	 * Shared by every service instance and created on the first start, so onHandleIntent and
	 * onDestroy rely on start having run first.
	 */
	private static TessBaseAPI tess;
	private static String lastLang;
	private ImageUtils.ImageLoader _imageLoader;
	/**
	 * Volatile because onHandleIntent assigns it on the worker thread while onDestroy reads it on
	 * the main thread.
	 */
	private volatile Call call;

	public static Boolean start(String link, String lang, Call call) {
		// Registered before the intent is sent, so the service can look the call up by its ID.
		call.registred();
		call.log(1);

		if (tess == null)
			tess = new TessBaseAPI();

		call.log(2);

		Intent intent = new Intent(context, ServiceTess.class);

		call.log(3);

		intent.putExtra("link", link);
		intent.putExtra("lang", lang);
		intent.putExtra("callID", call.getID());

		call.log(4);

		ComponentName cn = context.startService(intent);
		call.put("ComponentName", cn);

		call.log(5);

		return cn != null;
	}

	public static Boolean stop() {
		Intent intent = new Intent(context, ServiceTess.class);
		context.stopService(intent);
		return true;
	}

	public ServiceTess() {
		super("PIF_TESS");
	}

	@Override
	public void onCreate() {
		_instance = this;
		_imageLoader = new ImageUtils.ImageLoader(context);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (_instance == this) {
			_instance = null;
		}

		_imageLoader.cancelLoadImage();

		if (call != null) {
			call.log("close()");
			new Event(call).sendComplete();
			call.remove();
		}

		tess.clear();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		System.gc();

		String lang = intent.getStringExtra("lang");
		String link = intent.getStringExtra("link");
		// Defaults to 0 when the extra is absent.
		int callID = intent.getIntExtra("callID", 0);

		// Only one call is active at a time: the earlier one gets its completion event and is
		// removed before being replaced.
		if (call != null) {
			new Event(call).sendComplete();
			call.remove();
		}
		call = Call.getCall(callID);

		// Initialisation is skipped only when lang is the same String reference as the last
		// successfully used one; otherwise tess.init runs with the stored dataPath.
		Boolean isInit = (lastLang == lang);
		if (!isInit)
			isInit = tess.init(call, dataPath, lang, 0);
		if (!isInit)
			call.error("tessInit lang=" + lang);
		Bitmap image = null;
		if (isInit) {
			lastLang = lang;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at 32 bits per pixel.
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				image = _imageLoader.loadImage(Uri.fromFile(new File(link)), options);
			} catch (Throwable e) {
				call.error("" + e);
			}
		}

		if (image != null) {
			try {
				tess.setImage(image);
				call.put("text", tess.getUTF8Text());
				List<Rect> boxRects = tess.getCharacters().getBoxRects();
				for (int i = 0; i < boxRects.size(); i++) {
					Rect r = boxRects.get(i);
					// Each box is appended as "left,top,width,height"; a Rect of left 10, top 20,
					// right 30, bottom 50 becomes "10,20,20,30".
					call.putArray("chars", "" + r.left + "," + r.top + "," + r.width() + "," + r.height());
				}
			} catch (Throwable e) {
				call.error("" + e);
			}
		}

		// Freed after each job, so the engine must not be used with this bitmap after this point.
		if (image != null)
			image.recycle();

	}

}
