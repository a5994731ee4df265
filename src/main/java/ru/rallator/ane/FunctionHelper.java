/*
 * Base for native functions: call reads one string argument holding JSON with an id and an arg
 * array, wraps them in a Call, runs the subclass's invoke and returns the Call's serialised JSON
 * as a string. The overloads without FRE arguments run the same function from native code with a
 * fresh Call. Throwables from invoke are stored as the Call's error message instead of
 * propagating.
 */
package ru.rallator.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FunctionHelper implements FREFunction {

	public FREContext context;
	public String name;

	abstract public void invoke(JSONArray json, Call call) throws Throwable;

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		this.context = context;

		JSONArray json = null;
		Call res = null;
		String warn = "";

		try {
			// Expected shape: {"id": 5, "arg": [...]}; an id of 0 makes Call generate one.
			String params = args[0].getAsString();
			JSONObject ob = new JSONObject(params);
			json = ob.getJSONArray("arg");
			res = new Call(context, ob.getInt("id"), name);
			res.params(json);
		}
		catch (IllegalStateException e) {
			warn = "Error getParams "+this.name+" error="+e+" ("+e.getMessage()+")";
		}
		catch (FRETypeMismatchException e) {
			warn = "Error getParams "+this.name+" error="+e+" ("+e.getMessage()+")";
		}catch (FREInvalidObjectException e) {	
			warn = "Error getParams "+this.name+" error="+e+" ("+e.getMessage()+")";
		}catch (FREWrongThreadException e) {
			warn = "Error getParams "+this.name+" error="+e+" ("+e.getMessage()+")";
		}catch (JSONException e) {
			warn = "Error setParams "+this.name+" error="+e+" ("+e.getMessage()+")";
		} 

		FREObject object;

		// If parsing failed, the caller gets the warning text instead of JSON, or a generic
		// message when no warning was set.
		if (res==null) object = complete(warn.length()==0?"Error getParams ...":warn);
		else{
			call(json, res);
			object = complete(res.getString());
		}
		return object;		
	}

	public Call call() 
	{
		JSONArray json = new JSONArray();
		return call(json);
	}

	public Call call(JSONArray json) 
	{
		Call call = new Call(context, 0, name);
		return call(json, call); 
	}

	public Call call(JSONArray json, Call call) 
	{
		try {
			call.log(">>> call "+this.name);
			this.invoke(json, call);
			call.log("<<< call "+this.name);
		}
		catch (Throwable e) {
			call.error("Error callMethod "+this.name+" error="+e+" ("+e.getMessage()+")");
		} 
		return call;
	}

	/**
	 * Returns null if the string cannot be wrapped because of a wrong thread.
	 */
	private FREObject complete(String str)
	{
		FREObject object =null;
		try {
			object = FREObject.newObject(str);
		} catch (FREWrongThreadException e) {}
		return object;
	}
}
