/*
 * Base for a named set of FREFunction handlers: a subclass builds the map in createMap, and getMap
 * caches it, adds an init handler that reports the context type, version and every other key, then
 * names each handler. Subclass handlers read the public activity, activityContext and version
 * fields.
 */
package ru.rallator.ane;

import android.app.Activity;
import android.content.Context;

import com.adobe.fre.FREFunction;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;

public abstract class MapMethod {

	private String contextType;
	public String version = "";
	public Activity activity;
	public Context activityContext;

	public MapMethod(String contextType)
	{

		this.contextType = contextType;

	}

	private Map<String, FREFunction> map;

	public Map<String, FREFunction> getMap() {

		if (map == null) {

			map = createMap();

			// INIT
			map.put("init", new FunctionHelper() {
				@Override
				public void invoke(JSONArray json, Call res) throws Throwable {
					res.put("contextType", contextType);
					res.put("version", version);
					for (Map.Entry<String, FREFunction> entry : map.entrySet()) {
					    if(!entry.getKey().equals("init")) {
					    	res.putArray("mapMethod", entry.getKey());
					    }
					}
				}
			});

			// SET NAME
			Iterator<Entry<String, FREFunction>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, FREFunction> pairs = it.next();
				// Every map value must be a FunctionHelper or this cast throws; key setPath under
				// ABBYY gets the name ABBYY_setPath.
				FunctionHelper fh = (FunctionHelper) pairs.getValue();
				fh.name = contextType + "_" + pairs.getKey();
			}

		}

		return map;

	}

	protected abstract Map<String, FREFunction> createMap();

}
