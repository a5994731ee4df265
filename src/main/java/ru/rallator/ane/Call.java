/*
 * Builds the JSON reply of one native call: a root object with id, name, params, response data,
 * log and an error block holding message and stack. The put methods write into the response data
 * and return the Call for chaining, and getString serialises the whole tree. A static map keyed by
 * the id as text lets other code, such as HandleActivity, find a pending call by id after
 * registred and drop it with remove.
 */
package ru.rallator.ane;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Call {

	private static int uids = 1000;
	private static Map<String,Call> mapCall = new HashMap<String, Call>();

	public Intent intent=null;
	public JSONArray erStack = null;

	private JSONObject _res = null;
	private JSONObject _data = null;
	private JSONObject _error = null;
	private JSONArray _log = null;
	private Integer id =-1;

	FREContext freContext;

	public Call(FREContext freContext, int _id, String name)
	{
		this.freContext = freContext;
		// An id of 0 means the caller supplied none, so the next counter value is used: the first
		// such call gets 1000, the next 1001.
		if (_id==0) {
			this.id = uids++;
		} else {
			this.id = _id;
		}
		_res = new JSONObject();
		_data = new JSONObject();
		_error = new JSONObject();
		_log = new JSONArray();
		erStack  = new JSONArray();

		add(_res, "id", this.id);	
		add(_res, "name", name);
		// The child objects are stored by reference, so later writes to _data, _log and _error
		// appear in getString's output.
		add(_res, "response", _data);
		add(_res, "log", _log);
		add(_res, "error", _error);

		add(_error, "message", "");
		add(_error, "stack", erStack);

	}

	public static Call getCall(Integer id) {
		return mapCall.get(Integer.toString(id));
	}
	public Integer getID() {
		return this.id;
	}

	public void params(JSONArray jsonArray)
	{
		add(_res, "params", jsonArray);
	}

	public Call put(String name, String  value)
	{
		add(_data, name, value);
		return this;
	}
	public Call put(String name, Integer value)
	{
		add(_data, name, value);
		return this;
	}
	public Call put(String name, double value)
	{
		add(_data, name, value);
		return this;
	}
	public Call put(String name, Long value)
	{
		add(_data, name, value);
		return this;
	}
	public Call put(String name, Boolean value)
	{
		add(_data, name, value);
		return this;
	}
	/**
	 * Appends to an array under name in the response, creating it on first use; a missing key
	 * throws JSONException, which leaves ar null, and a null value only makes sure the array
	 * exists.
	 */
	public Call putArray(String name, Object value)
	{
		JSONArray ar = null;
		try {
			ar = (JSONArray)_data.get(name);
		} catch (JSONException e1) {}
		if (ar==null) {
			ar = new JSONArray();
			add(_data, name, ar);
		}
		if (value != null) ar.put(value);
		return this;
	}


	/**
	 * An empty string means no error; AsyncFunction checks this length to choose between COMPLETE
	 * and ERROR.
	 */
	public String errorMessage ()
	{
		String s="";
		try {
			s = _error.getString("message");
		} catch (JSONException e) {}		
		return s;
	}
	public Call error(String message)
	{
		add(_error, "message", message);
		return this;
	}

	public Call put(String key, Object value)
	{
		add(_data, key, value);
		return this;
	}

	public Call log(Object value)
	{
		Log.i("PIF",""+value);
		_log.put(value);
		return this;
	}

	public void registred()
	{		
		log ("registred");
		mapCall.put(Integer.toString(id), this);
	}
	/**
	 * Returns true only if the map held this very instance under its id.
	 */
	public Boolean remove()
	{
		Call r = mapCall.remove(Integer.toString(id));
		log ("removeCall");
		if (r!=null&&r==this) return true;
		else return false;
	}

	public String getString()
	{		
		return _res.toString();
	}

	/**
	 * Any JSONException from put is swallowed, so that field is simply left out.
	 */
	private void add(JSONObject js, String name, Object value) {
		try {
			js.put(name,value);
		} catch (JSONException e) {
		}
	}


}
