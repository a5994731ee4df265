/*
 * Builds the handlers of the ABBYY context, each writing its result into the Call it receives:
 * create answers true, setPath reports what createAbbyy returns, run passes a link and language to
 * ServiceAbbyy.start and reports whether the service started, and restart stops the service and
 * answers true.
 */
package ru.rallator.ane.abbyy;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import ru.rallator.ane.Call;
import ru.rallator.ane.FunctionHelper;
import ru.rallator.ane.MapMethod;

public class MapAbbyy extends MapMethod {

	public MapAbbyy() {

		super("ABBYY");

	}

	@Override
	protected Map<String, FREFunction> createMap() {

		Map<String, FREFunction> map = new HashMap<String, FREFunction>();

		map.put("create", new FunctionHelper() {
			@Override
			public void invoke(final JSONArray json, final Call res) throws Throwable {
				res.put("data", true);
			}
		});

		map.put("setPath", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call call) throws Throwable {
				String dataPath = json.getString(0);
				String license = json.getString(1);
				call.putArray("languages", null);
				// data is set to false before createAbbyy runs, so a false value is recorded even
				// if that call throws.
				call.put("data", false);
				Boolean r = createAbbyy(dataPath, license, call);
				call.put("data", r);
			}
		});

		map.put("run", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, final Call call) throws Throwable {
				String link = json.getString(0);
				String lang = json.getString(1);
				Boolean isStart = ServiceAbbyy.start(link, lang, call);
				call.put("serviceStart", isStart);
			}
		});
		
		map.put("restart", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, final Call res) throws Throwable {
				ServiceAbbyy.stop();
				res.put("data", true);
			}
		});

		return map;

	}

	/**
	 * Ignores its arguments and returns false, so setPath always reports data false.
	 */
	private Boolean createAbbyy(String path, String license, Call res) {
		Boolean r = false;
		return r;
	}

}
