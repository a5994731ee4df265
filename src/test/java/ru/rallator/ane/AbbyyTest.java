/*
 * Exercises the ABBYY context through ContextCase. Each test opens the context and calls create,
 * then drives setPath, run or restart and reads the answer. For a run, the test also reads the
 * COMPLETE status event, which appears once AndroidPart.settle has let the started service do its
 * work. Queued runs are checked by setting the shared id back, so that event() looks for an
 * earlier call's event.
 */
package ru.rallator.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.rallator.ane.abbyy.ServiceAbbyy;

public class AbbyyTest extends ContextCase {

	@Before
	public void create() throws Exception {
		open("ABBYY");
		assertTrue(call("create").getJSONObject("response").getBoolean("data"));
	}

	@Test
	public void setPathFindsNoEngine() throws Exception {
		// The test environment has no engine under /sdcard/abbyy, so the answer has data false and
		// an empty languages list.
		JSONObject response = call("setPath", "/sdcard/abbyy", "license").getJSONObject("response");
		assertFalse(response.getBoolean("data"));
		assertEquals(0, response.getJSONArray("languages").length());
	}

	@Test
	public void runCompletesItsCall() throws Exception {
		assertTrue(call("run", "src/test/resources/words.png", "English").getJSONObject("response").getBoolean("serviceStart"));
		JSONObject complete = event("COMPLETE");
		assertEquals(id, complete.getInt("id"));
		assertEquals("ABBYY_run", complete.getString("name"));
		// The last entry of the COMPLETE event's log must be close(), so the run ends by closing
		// before it reports.
		assertEquals("close()", complete.getJSONArray("log").getString(complete.getJSONArray("log").length() - 1));
	}

	@Test
	public void eachQueuedRunCompletes() throws Exception {
		call("run", "src/test/resources/words.png", "English");
		int first = id;
		call("run", "src/test/resources/words.png", "English");
		assertEquals("ABBYY_run", event("COMPLETE").getString("name"));
		// event() matches on the current id, so putting back the first call's id makes it find the
		// first run's COMPLETE after the second run's has been checked.
		id = first;
		assertEquals("ABBYY_run", event("COMPLETE").getString("name"));
		// a service stopped before its first intent closes too
		Robolectric.buildService(ServiceAbbyy.class).create().destroy();
	}

	@Test
	public void restartStopsTheService() throws Exception {
		assertTrue(call("restart").getJSONObject("response").getBoolean("data"));
		// No settle runs here, so the stop request is still queued in the application shadow
		// instead of being taken by AndroidPart.
		assertEquals(ServiceAbbyy.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

}
