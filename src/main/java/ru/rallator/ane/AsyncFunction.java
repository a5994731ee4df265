/*
 * Background task that runs an operation on a Call, then sends COMPLETE if the call's error
 * message is still empty, otherwise ERROR with that message; any throwable also becomes ERROR.
 */
package ru.rallator.ane;

import android.os.AsyncTask;

import org.json.JSONArray;

public class AsyncFunction  extends AsyncTask<String, Void, String> {

    private JSONArray json;
    private Call call;

    public AsyncFunction(JSONArray json, Call call){
	this.json = json;
	this.call = call;
    }

    @Override
    protected String doInBackground(String... params) {
	try
	{
	    runOperation(json, call);		
	    if (call.errorMessage().length()==0) {
	    	new Event(call).sendComplete();
	    }
	    else { 
	    	new Event(call).sendError(call.errorMessage());
	    }
	} catch (Throwable e){
	    new Event(call).sendError(""+e);
	}
	return null;
    }


    /**
     * Overridable hook; by default it only sets AsyncFunction=true in the response data.
     */
    protected void runOperation(JSONArray json, Call call) throws Throwable{
	call.put("AsyncFunction", true);
    }


}
