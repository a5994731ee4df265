// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREContext. The host hands it the activity;
// the status events that the extension dispatches are printed and kept in statusEvents.
package com.adobe.fre;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext {

	public final List<String> statusEvents = new CopyOnWriteArrayList<String>();
	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		System.out.println("STATUS " + code + " " + level);
		statusEvents.add(code + " " + level);
	}

}
