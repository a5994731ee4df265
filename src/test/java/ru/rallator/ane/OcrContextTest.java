/*
 * Checks the argument and answer handling of the OCR contexts. init answers its name, context
 * type, version and method list for each of four types, and an unknown type gets an empty function
 * map. Malformed arguments or a failing function produce an error in the answer instead of an
 * exception out of call.
 */
package ru.rallator.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREObject;

import org.json.JSONObject;
import org.junit.Test;

public class OcrContextTest extends ContextCase {

	@Test
	public void initOfEachContextTypeListsItsMethods() throws Exception {
		String[][] types = { { "ABBYY", "run" }, { "TESS", "setPath" }, { "SBOR", "infoFull" }, { "WINDOW", "openCamera" } };
		for (String[] type : types) {
			open(type[0]);
			JSONObject init = call("init");
			assertEquals(type[0] + "_init", init.getString("name"));
			JSONObject response = init.getJSONObject("response");
			assertEquals(type[0], response.getString("contextType"));
			assertEquals("06.04.13", response.getString("version"));
			// The method list has one entry fewer than the function map and must name the type's
			// sample method, for example setPath for TESS.
			assertEquals(context.getFunctions().size() - 1, response.getJSONArray("mapMethod").length());
			assertTrue(response.getJSONArray("mapMethod").toString().contains("\"" + type[1] + "\""));
		}
	}

	@Test
	public void unknownContextTypeHasNoFunctions() throws Exception {
		open("OTHER");
		assertTrue(context.getFunctions().isEmpty());
	}

	@Test
	public void badArgumentsAnswerTheirErrors() throws Exception {
		open("TESS");
		// These failures happen before any JSON answer is built, so the answer is a plain string
		// naming the stage, setParams or getParams, and the exception.
		FREObject[] notJson = { FREObject.newObject("{id:1}") };
		assertTrue(context.getFunctions().get("init").call(context, notJson).getAsString().startsWith("Error setParams TESS_init error=org.json.JSONException"));
		// A null FREObject value cannot be read as a string, so getParams fails with a type
		// mismatch.
		FREObject[] notString = { FREObject.newObject(null) };
		assertTrue(context.getFunctions().get("init").call(context, notString).getAsString().startsWith("Error getParams TESS_init error=com.adobe.fre.FRETypeMismatchException"));
	}

	@Test
	public void failingFunctionAnswersItsError() throws Exception {
		open("TESS");
		// run with no arguments fails inside the method itself, and that error comes back wrapped
		// in the JSON answer's error.message.
		assertTrue(call("run").getJSONObject("error").getString("message").startsWith("Error callMethod TESS_run error=org.json.JSONException"));
	}

}
