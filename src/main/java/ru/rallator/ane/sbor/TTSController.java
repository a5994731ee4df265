/*
 * Wraps one TextToSpeech engine and reports to a Call: create starts the engine with state
 * INIT_START, and the engine's onInit callback sets INIT_COMPLETE or INIT_ERROR, installs an
 * utterance listener and sends that state as a complete event. Later utterance events go out the
 * same way on the same Call, while the state field changes only in create and onInit. Before
 * create, the other methods do nothing or answer not-supported or false.
 */
package ru.rallator.ane.sbor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

import ru.rallator.ane.Call;
import ru.rallator.ane.Event;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class TTSController implements TextToSpeech.OnInitListener {

	public String state = "";

	private TextToSpeech _tts;
	private HashMap<String, String> _alarmParam;
	private Call call;

	/**
	 * Each call replaces the Call that receives events, but only the first creates the engine and
	 * its parameters.
	 */
	public void create(Activity activity, Call call) {
		this.call = call;
		if (_tts == null) {
			_tts = new TextToSpeech(activity, this);
			_alarmParam = new HashMap<String, String>();
			// Utterances play on the alarm stream; the utterance id is what lets the engine report
			// progress for them, so the listeners set in onInit fire.
			_alarmParam.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
			_alarmParam.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SPEECH_END");
			state = "INIT_START";
		}
	}

	public int setLanguage(String lang) {
		int result = 0;
		if (_tts != null) {
			Locale loc = new Locale(lang);
			result = _tts.setLanguage(loc);
		} else {
			result = TextToSpeech.LANG_NOT_SUPPORTED;
		}
		return result;
	}

	public void speak(String text) {
		if (_tts != null) {
			_tts.speak(text, TextToSpeech.QUEUE_FLUSH, _alarmParam);
		}
	}

	public void stop() {
		if (_tts != null && _tts.isSpeaking()) {
			_tts.stop();
		}
	}

	public Boolean isLanguageAvailable(Locale loc) {
		if (_tts != null && _tts.isLanguageAvailable(loc) == TextToSpeech.LANG_AVAILABLE) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			state = "INIT_COMPLETE";
		} else {
			state = "INIT_ERROR";
		}
		// Newer systems report start, done and error; older ones report only completion, as DONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			_tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					sendEvent("START");
				}

				@Override
				public void onError(String utteranceId) {
					sendEvent("ERROR");
				}

				@Override
				public void onDone(String utteranceId) {
					sendEvent("DONE");
				}
			});
		} else {
			_tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
				@Override
				public void onUtteranceCompleted(String utteranceId) {
					sendEvent("DONE");
				}
			});
		}
		sendEvent(state);
	}

	private void sendEvent(String state) {
		call.put("state", state);
		new Event(call).sendComplete();
	}

}
