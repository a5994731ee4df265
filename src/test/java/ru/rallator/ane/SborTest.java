/*
 * Drives the SBOR context's device helpers through ContextCase. These cover moving the task back,
 * compressing an image, audio mode and speakerphone, looking for a speech recogniser, text to
 * speech, toasts and device info. Most checks read the call's response directly. The image copy
 * and the TTS start finish later, so those tests read the COMPLETE or ERROR status event after
 * AndroidPart.settle has run the pending work.
 */
package ru.rallator.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class SborTest extends ContextCase {

	@Before
	public void openSbor() throws Exception {
		open("SBOR");
	}

	/**
	 * Unwraps the response object from a call's answer, for functions whose result is ready when
	 * call returns.
	 */
	private JSONObject response(String name, Object... args) throws Exception {
		return call(name, args).getJSONObject("response");
	}

	@Test
	public void moveTaskToBackMovesTheActivity() throws Exception {
		// Both the answer's log and the activity shadow must show that the task moved back.
		assertTrue(call("moveTaskToBack", true).getJSONArray("log").getBoolean(1));
		assertTrue(shadowOf(context.getActivity()).isTaskMovedToBack());
	}

	@Test
	public void copyCompressImageWritesTheScaledJpeg() throws Exception {
		File target = File.createTempFile("small", ".jpg");
		target.deleteOnExit();
		// async true means the copy runs on an AsyncTask; AndroidPart runs those on their own
		// threads and settle waits until none are left.
		assertTrue(response("copyCompressImage", "src/test/resources/words.png", target.getPath(), 100).getBoolean("async"));
		JSONObject response = event("COMPLETE").getJSONObject("response");
		// With scale 4 the reported width is 90, and the JPEG on disk is 90 by 17, so the same
		// scaling reaches both the response and the file.
		assertEquals(4, response.getInt("scale"));
		assertEquals(90, response.getInt("new_w"));
		Bitmap written = BitmapFactory.decodeFile(target.getPath());
		assertEquals(90, written.getWidth());
		assertEquals(17, written.getHeight());
		// A missing source does not throw out of the call; it ends in an ERROR status event that
		// carries the exception's text.
		call("copyCompressImage", target.getPath() + ".none/missing.png", target.getPath(), 100);
		assertTrue(event("ERROR").getJSONObject("error").getString("message").startsWith("java.lang.NullPointerException"));
	}

	@Test
	public void speakerphoneNeedsTheAudioManagerMode() throws Exception {
		// Before the mode is set, speakerphone answers audioManager false; after MODE_IN_CALL the
		// same call answers true with the speakerphone on, so the order of these calls is what is
		// tested.
		assertFalse(response("setSpeakerphoneOn", true).getBoolean("audioManager"));
		response("setModeAudioManager", AudioManager.MODE_IN_CALL, false);
		AudioManager audio = (AudioManager) context.getActivity().getSystemService(android.content.Context.AUDIO_SERVICE);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		JSONObject on = response("setSpeakerphoneOn", true);
		assertTrue(on.getBoolean("audioManager"));
		assertTrue(on.getBoolean("speakerphoneOn"));
	}

	@Test
	public void isSpeechToTextAsksForARecogniser() throws Exception {
		// No activity answers ACTION_RECOGNIZE_SPEECH until installApp registers one, so the same
		// call answers false and then true.
		assertFalse(response("isSpeechToText").getBoolean("value"));
		AndroidPart.installApp(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), "com.google.android.voicesearch");
		assertTrue(response("isSpeechToText").getBoolean("value"));
	}

	@Test
	public void textToSpeechStartsTheEngineThenSpeaks() throws Exception {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		// The first textToSpeech only starts the engine and answers NULL; the state stays
		// INIT_START until settle calls the engine's onInit with SUCCESS.
		assertEquals("NULL", response("textToSpeech", "hello", "en").getString("data"));
		assertEquals("INIT_START", response("getLangTextToSpeech").getString("state"));
		int start = id;
		// event() matches the id of the getLangTextToSpeech call just made, and its COMPLETE
		// reports INIT_COMPLETE once settle has run onInit.
		assertEquals("INIT_COMPLETE", event("COMPLETE").getJSONObject("response").getString("state"));
		assertTrue(response("getLangTextToSpeech").getJSONArray("lang").toString().contains("\"eng\""));
		assertEquals("OK", response("textToSpeech", "hello", "en").getString("data"));
		assertEquals("hello", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		AndroidPart.settle();
		// After the speech, the newest status event is a COMPLETE that carries the id of the first
		// textToSpeech call, the one that started the engine.
		assertTrue(context.statusEvents.get(context.statusEvents.size() - 1).startsWith("COMPLETE=" + start + " {\"id\":" + start));
		// Only Locale.US was made available to the engine, so Russian answers LANG_NOT_SUPPORTED.
		assertEquals("LANG_NOT_SUPPORTED", response("textToSpeech", "privet", "ru").getString("data"));
		assertTrue(response("instalTTS").getBoolean("data"));
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(context.getActivity()).getNextStartedActivity().getAction());
		// After instalTTS, textToSpeech answers NULL again, as it did before the engine had
		// started.
		assertEquals("NULL", response("textToSpeech", "hello", "en").getString("data"));
	}

	@Test
	public void makeTextShowsAToast() throws Exception {
		assertTrue(response("makeText", "hello").getBoolean("data"));
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoTellsTheDevice() throws Exception {
		JSONObject info = response("info");
		assertEquals(android.os.Build.MODEL, info.getString("model"));
		// The expected country follows the test environment's default locale.
		assertEquals("United States", info.getString("displayCountry"));
		JSONObject full = response("infoFull");
		assertTrue(full.getBoolean("data"));
		assertEquals("IDLE", full.getString("callState"));
		assertEquals("None", full.getString("cellLocation"));
		assertEquals(android.os.Build.MODEL, full.getString("model"));
		TelephonyManager phone = (TelephonyManager) context.getActivity().getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCellLocation(new CdmaCellLocation());
		// infoFull answers None both with no cell location and with an empty CDMA one.
		assertEquals("None", response("infoFull").getString("cellLocation"));
	}

}
