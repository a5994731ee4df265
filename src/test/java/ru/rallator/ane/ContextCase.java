package ru.rallator.ane;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.rallator.ane.buld.OCR;

/** Opens a context of the OCR extension and calls its functions as the AIR runtime does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ContextCase {

	/**
	 * Shared by every call of these tests; each call takes the next number.
	 */
	private static int ids = 1;
	protected FREContext context;
	protected int id;

	protected void open(String contextType) throws Exception {
		AndroidPart.install();
		context = new OCR().createContext(contextType);
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
	}

	/** The call's answer. */
	protected JSONObject call(String name, Object... args) throws Exception {
		id = ids++;
		// Arguments go as {"id":n,"arg":[...]}, as the AIR side sends them.
		String arg = new JSONObject().put("id", id).put("arg", new JSONArray(Arrays.asList(args))).toString();
		FREObject answer = context.getFunctions().get(name).call(context, new FREObject[] { FREObject.newObject(arg) });
		return new JSONObject(answer.getAsString());
	}

	/** The JSON of the last call's last status event with this code (COMPLETE or ERROR), once what it started has ended. */
	protected JSONObject event(String code) throws Exception {
		AndroidPart.settle();
		JSONObject last = null;
		for (String event : context.statusEvents) {
			// Events read CODE=id {json}; the text after the first space is parsed, the last match
			// wins, and null comes back when none matches.
			if (event.startsWith(code + "=" + id + " ")) last = new JSONObject(event.substring(event.indexOf(' ') + 1));
		}
		return last;
	}

}
