/*
 * Sends a Call's JSON result back as a status event whose code is the event name, "=" and the call
 * id, e.g. COMPLETE=1000. Without a call, key/value pairs collect in a flat array sent under id 0;
 * without an FRE context the data is only logged.
 */
package ru.rallator.ane;

import android.util.Log;

import org.json.JSONArray;

public class Event {

	private Call call;
	private JSONArray ar = new JSONArray(); 

	public Event(Call call)
	{
		this.call = call;
	}


	public Event put(String key, Object value)
	{
		if (call==null) {
			ar.put(key);
			ar.put(value);
		} else if (call.freContext==null) Log.e("ITEM_"+call.getID(), key+" = "+value);
		else call.put(key,value);
		return this;
	}

	public void sendError(String message)
	{
		addStackError(message);
		_send("ERROR");
	}

	public void sendEvent(String event)
	{
		_send(event);
	}

	public void sendComplete()
	{
		_send("COMPLETE");
	}

	private void _send(String event)
	{
		String result;
		int id = 0;

		if (call==null) {
			result = ar.toString();	
		} 
		else {
			result = call.getString();
			id = call.getID();
		}

		if (call==null||call.freContext==null) 
		{
			Log.i("PIF_"+event+"="+id, result);
		} 
		else call.freContext.dispatchStatusEventAsync(event+"="+id, result);

	}

	/**
	 * The message goes into the call's error block, and every frame of the current thread's stack
	 * is appended as "class : method line".
	 */
	private void addStackError(String message)
	{
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		JSONArray st;
		if (call==null) {
			st = ar;
			st.put(message);
		}else {
			st = call.erStack;
			call.error(message);
		}	
		for (int i = 0; i < stackTraceElements.length; i++) {

			StackTraceElement element = stackTraceElements[i];
			String className = element.getClassName();
			String methodName = element.getMethodName();
			int line = element.getLineNumber();
			st.put(className+" : "+methodName+" "+line);


		}
	}

}
