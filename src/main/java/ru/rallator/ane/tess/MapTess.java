/*
 * Exposes OCR to the caller as four named functions registered under "TESS": native setup,
 * data-path setup, starting a recognition job and stopping it. The expected order is create, then
 * setPath, then run; run hands the work to ServiceTess, which reads the data path stored by
 * setPath.
 */
package ru.rallator.ane.tess;

import com.adobe.fre.FREFunction;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import ru.rallator.ane.Call;
import ru.rallator.ane.FunctionHelper;
import ru.rallator.ane.MapMethod;

public class MapTess extends MapMethod {

	public MapTess() {
		super("TESS");
	}

	protected Map<String, FREFunction> createMap() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("create", new FunctionHelper() {
			public void invoke(JSONArray json, final Call res) throws Throwable {
				// The lept library is loaded before tess and both load before nativeClassInit, so
				// the native symbols the class needs are present when it binds to them.
				System.loadLibrary("lept");
				System.loadLibrary("tess");
				TessBaseAPI.nativeClassInit();
				res.put("data", true);
			}
		});
		functionMap.put("setPath", new FunctionHelper() {
			public void invoke(JSONArray json, final Call call) throws Throwable {
				String dataPath = json.getString(0);
				// Kept in a static field because the service instance that runs the job is created
				// separately and reads it when it initialises the engine.
				ServiceTess.dataPath = dataPath;
				call.put("data", true);
			}
		});
		functionMap.put("run", new FunctionHelper() {
			public void invoke(JSONArray json, final Call call) throws Throwable {
				String link = json.getString(0);
				String lang = json.getString(1);
				// serviceStart is true when startService returned a component; recognition results
				// arrive later on the same call.
				Boolean isStart = ServiceTess.start(link, lang, call);
				call.put("serviceStart", isStart);
			}
		});
		functionMap.put("restart", new FunctionHelper() {
			public void invoke(JSONArray json, final Call call) throws Throwable {
				ServiceTess.stop();
				call.put("data", true);
			}
		});
		return functionMap;
	}

}
