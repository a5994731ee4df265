/*
 * Runs the TESS context against the Tesseract data under /usr/share/tesseract-ocr/5. Each test
 * opens the context, calls create and setPath, and then checks one of four things: the recognised
 * text and character boxes, the error for a language with no data, that two queued runs each
 * complete, or that restart asks Android to stop the service.
 */
package ru.rallator.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.ane.tess.ServiceTess;

public class TessTest extends ContextCase {

	private static final String IMAGE = "src/test/resources/words.png";

	@Before
	public void create() throws Exception {
		open("TESS");
		assertTrue(call("create").getJSONObject("response").getBoolean("data"));
		// The answer to setPath is not checked here.
		call("setPath", "/usr/share/tesseract-ocr/5");
	}

	@Test
	public void runRecognisesTheWordsAndTheirCharacters() throws Exception {
		assertTrue(call("run", IMAGE, "eng").getJSONObject("response").getBoolean("serviceStart"));
		JSONObject response = event("COMPLETE").getJSONObject("response");
		// words.png shows Hello OCR 42, and the text is compared after trim because whitespace may
		// surround it.
		assertEquals("Hello OCR 42", response.getString("text").trim());
		JSONArray chars = response.getJSONArray("chars");
		// There is one chars entry for each character other than a space: HelloOCR42 gives 10
		// entries, indices 0 to 9.
		assertEquals("HelloOCR42".length(), chars.length());
		String[] first = chars.getString(0).split(",");
		String[] last = chars.getString(9).split(",");
		// Each entry is a comma-separated list with the x position first, so the first character H
		// must start left of 40 and the last character 2 right of 200.
		assertTrue(Integer.parseInt(first[0]) < 40 && Integer.parseInt(last[0]) > 200);
	}

	@Test
	public void languageWithoutDataIsAnError() throws Exception {
		call("run", IMAGE, "xyz");
		// A language with no data still ends in COMPLETE, not ERROR, with an error.message naming
		// tessInit and the language.
		assertEquals("tessInit lang=xyz", event("COMPLETE").getJSONObject("error").getString("message"));
	}

	@Test
	public void eachQueuedRunCompletes() throws Exception {
		call("run", IMAGE, "eng");
		int first = id;
		call("run", IMAGE, "xyz");
		assertEquals("tessInit lang=xyz", event("COMPLETE").getJSONObject("error").getString("message"));
		// Putting back the first run's id makes event() find that run's COMPLETE, so the first run
		// still succeeds although the run queued after it failed.
		id = first;
		assertEquals("Hello OCR 42", event("COMPLETE").getJSONObject("response").getString("text").trim());
		// a service stopped before its first intent closes too
		Robolectric.buildService(ServiceTess.class).create().destroy();
	}

	@Test
	public void restartStopsTheService() throws Exception {
		assertTrue(call("restart").getJSONObject("response").getBoolean("data"));
		assertEquals(ServiceTess.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

}
