/*
 * Drives the WINDOW context, whose calls open HandleActivity to start an outside activity for a
 * result. The calls cover the camera, the gallery, the speech recogniser, a pick action,
 * sendString and sendImage. AndroidPart plays the outside app, answering with the file set before
 * each test, the words given, or a cancel. settle runs the exchange until HandleActivity finishes
 * and the call's COMPLETE event is dispatched.
 */
package ru.rallator.ane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WindowTest extends ContextCase {

	/**
	 * The path is absolute because the gallery and pick answers return it as a file URI, and the
	 * path read back must equal it.
	 */
	private static final String IMAGE = new File("src/test/resources/words.png").getAbsolutePath();

	@Before
	public void openWindow() throws Exception {
		open("WINDOW");
		AndroidPart.file = IMAGE;
	}

	/**
	 * Calls the function, runs the exchange with AndroidPart, and requires RESULT_OK before
	 * returning the response.
	 */
	private JSONObject result(String name, Object... args) throws Exception {
		call(name, args);
		JSONObject response = event("COMPLETE").getJSONObject("response");
		assertEquals("RESULT_OK", response.getString("resultCode"));
		return response;
	}

	@Test
	public void openCameraAnswersThePicturePath() throws Exception {
		String path = result("openCamera").getString("activityResult");
		// The camera is answered by copying the image to the EXTRA_OUTPUT URI it was given, so the
		// answered path must hold the same bytes.
		assertArrayEquals(Files.readAllBytes(new File(IMAGE).toPath()), Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void openCameraOpensOnceWhenTheScreenTurns() throws Exception {
		// With rotate set, AndroidPart recreates HandleActivity right after setup, as a screen
		// turn would.
		AndroidPart.rotate = true;
		openCameraAnswersThePicturePath();
		// Reads the same COMPLETE event again; its log records each step of the call.
		String log = event("COMPLETE").getJSONArray("log").toString();
		// the camera opens once, with the media record that it answers
		assertEquals(log.indexOf("HandleActivity start"), log.lastIndexOf("HandleActivity start"));
	}

	@Test
	public void openGallereyAnswersThePickedFile() throws Exception {
		assertEquals(IMAGE, result("openGallerey").getString("activityResult"));
	}

	@Test
	public void openSpeechAnswersTheWords() throws Exception {
		// The words must be set before the call, because AndroidPart reads them when the
		// recogniser's request arrives.
		AndroidPart.words = Arrays.asList("hello", "world");
		assertEquals("[\"hello\",\"world\"]", result("openSpeech", "Say", "en", 2).getJSONArray("texts").toString());
	}

	@Test
	public void setActionAndSendStringAnswerTheData() throws Exception {
		assertEquals(IMAGE, result("setAction", Intent.ACTION_PICK).getString("getPath"));
		// With neither a file nor words, AndroidPart answers with no data intent, and sendString
		// reports data as the string null.
		AndroidPart.file = null;
		assertEquals("null", result("sendString", "hello").getString("data"));
	}

	@Test
	public void sendImageListsTheApps() throws Exception {
		// A share target for images is registered, so the apk list of the response holds exactly
		// that package.
		AndroidPart.installApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.twitter.android");
		JSONObject response = result("sendImage", "hello", IMAGE);
		assertEquals("[\"com.twitter.android\"]", response.getJSONArray("apk").toString());
	}

	@Test
	public void cancelledAnswer() throws Exception {
		// cancel makes AndroidPart answer RESULT_CANCELED with no data, and the call still ends in
		// COMPLETE.
		AndroidPart.cancel = true;
		call("openGallerey");
		assertEquals("RESULT_CANCELED", event("COMPLETE").getJSONObject("response").getString("resultCode"));
	}

	@Test
	public void badTypeIsAnError() throws Exception {
		// A Call is registered by hand so HandleActivity can find it by the key extra; an unknown
		// type fails the call, finishes the activity and starts no activity for a result.
		Call call = new Call(context, 0, "WINDOW_test");
		call.registred();
		Intent intent = new Intent().putExtra("key", call.getID()).putExtra("type", "CODE_OTHER");
		HandleActivity activity = Robolectric.buildActivity(HandleActivity.class, intent).setup().get();
		assertEquals("HandleActivity bad CodeWindow type=CODE_OTHER", call.errorMessage());
		assertEquals(true, activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

}
