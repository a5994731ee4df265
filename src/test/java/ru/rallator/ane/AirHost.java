package ru.rallator.ane;

import air.extensions.VibrationExtension;
import air.extensions.VibrationExtensionContext;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.rallator.ane.buld.OCR;

/**
 * The AIR host example: plays the Adobe AIR runtime. Creates the extension (-Dext=OCR or VIBRATION) and its context
 * (-Dcontext=TESS...), hands it a started Activity, calls the functions of -Dcalls='[["name", arg...], ...]' one after
 * the other, and prints each answer and each status event. Run: mvn -q test -Dtest=AirHost -Dcontext=... -Dcalls=...
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {

	@Test
	public void run() throws Exception {
		// install resets AndroidPart and reads -Dfile, -Dwords and -Dcancel before anything
		// starts.
		AndroidPart.install();
		AndroidPart.installOutsideApps();
		FREExtension extension = "VIBRATION".equals(System.getProperty("ext")) ? new VibrationExtension() : new OCR();
		extension.initialize();
		FREContext context = extension.createContext(System.getProperty("context", ""));
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// Without -Dcalls only init is called.
		JSONArray calls = new JSONArray(System.getProperty("calls", "[[\"init\"]]"));
		for (int i = 0; i < calls.length(); i++) {
			JSONArray arg = calls.getJSONArray(i);
			// The first element is the function name and the rest become the arg array; ids follow
			// the position, e.g. the second call gets id 2.
			String name = (String) arg.remove(0);
			FREObject[] args = { FREObject.newObject(new JSONObject().put("id", i + 1).put("arg", arg).toString()) };
			FREFunction function = context.getFunctions().get(name);
			// An unknown name is printed and skipped, and the later calls still run.
			if (function == null) {
				System.out.println("NO FUNCTION " + name);
				continue;
			}
			FREObject answer = function.call(context, args);
			System.out.println("ANSWER " + name + " " + (answer == null ? null : answer.getAsString()));
			// Settling after each call lets what it started end before the next call.
			AndroidPart.settle();
		}
		if (context instanceof VibrationExtensionContext) {
			System.out.println("androidVibrator " + ((VibrationExtensionContext) context).androidVibrator);
		}
		context.dispose();
		extension.dispose();
	}

}
