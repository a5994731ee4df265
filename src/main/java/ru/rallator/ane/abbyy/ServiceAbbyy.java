/*
 * Runs ABBYY work in an IntentService. The static start registers the Call and starts the service
 * with an Intent carrying link, language and call id, through the static context, which must be
 * set before start or stop. onHandleIntent finishes any Call kept from an earlier Intent with a
 * complete event and adopts the new one by id; onDestroy finishes the last.
 */
package ru.rallator.ane.abbyy;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.abbyy.mobile.ocr4.utils.ImageUtils;

import ru.rallator.ane.Call;
import ru.rallator.ane.Event;

public class ServiceAbbyy extends IntentService {

	private volatile Call call;
	public static Context context;
	private ImageUtils.ImageLoader _imageLoader;

	private static ServiceAbbyy _instance = null;

	public static Boolean start(String link, String lang, Call call) {
		call.registred();
		Intent intent = new Intent(context, ServiceAbbyy.class);
		intent.putExtra("link", link);
		intent.putExtra("lang", lang);
		intent.putExtra("callID", call.getID());
		ComponentName cn = context.startService(intent);
		call.put("ComponentName", cn);
		return cn != null;
	}
	
	public static Boolean stop() {
		Intent intent = new Intent(context, ServiceAbbyy.class);
		context.stopService(intent);
		return true;
	}

	public ServiceAbbyy() {
		super("PIF_ABBYY");
		// With redelivery on, an Intent whose onHandleIntent did not finish is resent if the
		// process is killed.
		setIntentRedelivery(true);
	}

	@Override
	public void onCreate() {
		ServiceAbbyy._instance = this;
		_imageLoader = new ImageUtils.ImageLoader(context);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ServiceAbbyy._instance == this) ServiceAbbyy._instance = null;
		_imageLoader.cancelLoadImage();
		if (call != null) {
			call.log("close()");
			new Event(call).sendComplete();
			call.remove();
		}
	}

	@Override
	public void onHandleIntent(Intent intent) {
		if (call != null) {
			new Event(call).sendComplete();
			call.remove();
		}
		call = Call.getCall(intent.getIntExtra("callID", 0));
	}

}
