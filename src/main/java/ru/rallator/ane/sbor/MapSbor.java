/*
 * Supplies the SBOR context handlers: task control, image downscaling to JPEG, audio routing,
 * speech recognition and text-to-speech checks, toasts, and device and telephony details. Each
 * handler reads its arguments from the JSONArray by position and writes results into the Call,
 * using the activity and activityContext inherited from MapMethod. Two fields carry state between
 * calls: audioManager, set by setModeAudioManager and needed by setSpeakerphoneOn, and
 * ttsController.
 */
package ru.rallator.ane.sbor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import com.adobe.fre.FREFunction;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

import ru.rallator.ane.AsyncFunction;
import ru.rallator.ane.Call;
import ru.rallator.ane.FunctionHelper;
import ru.rallator.ane.MapMethod;

public class MapSbor extends MapMethod {

	// Audio and TTS

	private AudioManager audioManager;
	/**
	 * getLangTextToSpeech creates it on first use, textToSpeech needs it, and instalTTS sets it
	 * back to null.
	 */
	private TTSController ttsController;

	public MapSbor() {
		super("SBOR");
	}

	@Override
	protected Map<String, FREFunction> createMap() {

		Map<String, FREFunction> map = new HashMap<String, FREFunction>();

		// ======================================
		// System
		// ======================================

		// System

		map.put("moveTaskToBack", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {
				// With nonRoot false the task moves only if this activity is its root; the logged
				// boolean tells whether it moved.
				Boolean nonRoot = json.getBoolean(0);
				res.log(activity.moveTaskToBack(nonRoot));
			}
		});

		// Sbor

		map.put("copyCompressImage", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call call) throws Throwable {
				// The resize and file write run in AsyncFunction's runOperation, not in invoke,
				// which only flags the call as async.
				new AsyncFunction(json, call) {
					@Override
					protected void runOperation(JSONArray json, Call call) throws Throwable {
						String src = json.getString(0);
						String trg = json.getString(1);
						int max = json.getInt(2);
						// A missing or undecodable src makes decodeFile return null, so the next
						// line throws.
						Bitmap image = BitmapFactory.decodeFile(src);
						int longSide;
						if (image.getWidth() > image.getHeight()) {
							longSide = image.getWidth();
						} else {
							longSide = image.getHeight();
						}
						// Ceiling division picks the smallest whole divisor that brings the long
						// side to at most max: 4000 x 3000 with max 1024 gives 5023 / 1024 = 4, so
						// 1000 x 750. A max of 0 throws ArithmeticException.
						long scale = (longSide + max - 1) / max;
						// A long side under max keeps the original size; with longSide 0 this also
						// avoids a zero scale and a later division by zero.
						if (longSide < max) scale = 1;
						int w = (int) (image.getWidth() / scale);
						int h = (int) (image.getHeight() / scale);
						Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, w, h, true);
						OutputStream fOut = new FileOutputStream(trg);
						// JPEG at quality 95; r is false if the bitmap could not be written to the
						// stream.
						Boolean r = resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
						call.put("orig_w", image.getWidth());
						call.put("orig_h", image.getHeight());
						call.put("scale", scale);
						call.put("new_w", w);
						call.put("new_h", h);
						call.put("compress", r);
						// Recycling frees both bitmaps' pixel memory right away; neither may be
						// drawn afterwards.
						image.recycle();
						resizedBitmap.recycle();
						fOut.flush();
						fOut.close();
					}
				}.execute();
				// Обязательно возвращаем
				call.put("async", true);
			}
		});

		// audio

		map.put("setModeAudioManager", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {
				int mode = json.getInt(0);
				Boolean on = json.getBoolean(1);
				// Stores the AudioManager in the field so setSpeakerphoneOn can use it later; mode
				// is passed through as the raw int.
				audioManager = (AudioManager) activityContext.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(mode);
				audioManager.setSpeakerphoneOn(on);
				res.log("ok");
			}
		});

		map.put("setSpeakerphoneOn", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {
				Boolean on = json.getBoolean(0);
				// Until setModeAudioManager has run, nothing changes and audioManager is reported
				// false.
				if (audioManager == null) {
					res.put("audioManager", false);
				} else {
					audioManager.setSpeakerphoneOn(on);
					res.put("audioManager",true);
					res.put("speakerphoneOn",audioManager.isSpeakerphoneOn());
				}
			}
		});

		// Speech To Text -------------------------------------

		map.put("isSpeechToText", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {
				PackageManager pm = activity.getPackageManager();
				List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
				// value is true when at least one installed activity handles the speech
				// recognition intent.
				if (activities.size() != 0) {
					res.put("value", true);
				} else {
					res.put("value", false);
				}
			}
		});

		// Text To Speech -------------------------------------

		map.put("getLangTextToSpeech", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {
				// The first call only creates the controller and starts engine setup, reporting
				// state INIT_START; the controller keeps this Call and sends its init result and
				// later speech events through it.
				if (ttsController == null) {
					res.log("ttsController=null");
					ttsController = new TTSController();
					ttsController.create(activity, res);
				} else if (ttsController.state == "INIT_COMPLETE") {
					res.log("ttsController.state=INIT_COMPLETE");
					Locale[] r = Locale.getAvailableLocales();
					for (Locale loc : r) {
						// Only locales the engine reports as LANG_AVAILABLE are added, by
						// three-letter ISO language code.
						if (ttsController.isLanguageAvailable(loc)) {
							res.putArray("lang", loc.getISO3Language());
						}
					}
				}
				// Any other state, such as INIT_START or INIT_ERROR, yields no lang entries, only
				// the state.
				res.put("state", ttsController.state);
			}
		});

		map.put("textToSpeech", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {
				// Before getLangTextToSpeech has created the controller, answers NULL without
				// speaking.
				if (ttsController == null) {
					res.put("data", "NULL");
				} else {
					String text = json.getString(0);
					String lang = json.getString(1);
					// lang is taken as a language code for new Locale; the two negative results
					// are reported by name, and any other result speaks the text, which
					// QUEUE_FLUSH lets replace whatever is being spoken.
					int r = ttsController.setLanguage(lang);
					switch (r) {
					case TextToSpeech.LANG_NOT_SUPPORTED:
						res.put("data", "LANG_NOT_SUPPORTED");
						break;
					case TextToSpeech.LANG_MISSING_DATA:
						res.put("data", "LANG_MISSING_DATA");
						break;
					default:
						ttsController.speak(text);
						res.put("data", "OK");
						break;
					}
				}
			}
		});

		map.put("instalTTS", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {
				Intent installIntent = new Intent();
				installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				activity.startActivity(installIntent);
				// Dropping the controller makes the next getLangTextToSpeech call build a new
				// engine.
				ttsController = null;

				res.put("data", true);

			}
		});

		// Toast ---------------------------------

		map.put("makeText", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {

				String make = json.getString(0);

				// Shown with LENGTH_LONG through activityContext, so that field must be set.
				Toast.makeText(activityContext, make, Toast.LENGTH_LONG).show();

				res.put("data", true);
			}
		});

		// device info ---------------------------

		map.put("info", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {
                res.put("release",Build.VERSION.RELEASE);
				res.put("incremental",Build.VERSION.INCREMENTAL);
				res.put("board",Build.BOARD);
				res.put("brand",Build.BRAND);
				res.put("device",Build.DEVICE);
				res.put("model",Build.MODEL);
				res.put("manufacturer",Build.MANUFACTURER);
                res.put("host",Build.HOST);
				res.put("id", Build.ID);
                Resources rs = activity.getResources();
                // displayCountry is left out when resources, configuration or locale is missing.
                if (rs!=null) {
                    Configuration conf = rs.getConfiguration();
                    if(conf!=null) {
                        Locale lc = conf.locale;
                        if(lc!=null) {
                            res.put("displayCountry", lc.getDisplayCountry());
                        }
                    }
                }
            }
		});

		map.put("infoFull", new FunctionHelper() {
			@Override
			public void invoke(JSONArray json, Call res) throws Exception {

				// All getters below run before any put, so a SecurityException from one that needs
				// a permission the app lacks, such as getDeviceId or getCellLocation, ends the
				// handler with no fields written.
				TelephonyManager telMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

				int callCode = telMgr.getCallState();
				// Codes other than these three leave NA.
				String callState = "NA";
				switch (callCode) {
				case TelephonyManager.CALL_STATE_IDLE:
					callState = "IDLE";
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					callState = "RINGING";
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					callState = "OFFHOOK";
					break;
				}

				CellLocation _location = telMgr.getCellLocation();
				// Non-GSM or null locations give None; a GSM one gives area code and cell id
				// joined by a space, such as 7800 12345.
				GsmCellLocation _cellLocation = _location instanceof GsmCellLocation ? (GsmCellLocation) _location : null;
				String cellLocation;
				if (_cellLocation != null) {
					cellLocation = _cellLocation.getLac() + " " + _cellLocation.getCid();
				} else {
					cellLocation = "None";
				}

				String deviceId = telMgr.getDeviceId();

				String deviceSoftwareVersion = telMgr.getDeviceSoftwareVersion();

				String line1Number = telMgr.getLine1Number();

				String networkCountryIso = telMgr.getNetworkCountryIso();

				String networkOperator = telMgr.getNetworkOperator();

				String networkOperatorName = telMgr.getNetworkOperatorName();

				int phoneCode = telMgr.getPhoneType();
				String phoneType = "NA";
				// Only NONE and GSM are named; other phone types, such as CDMA, report NA.
				switch (phoneCode) {
				case TelephonyManager.PHONE_TYPE_NONE:
					phoneType = "NONE";
					break;
				case TelephonyManager.PHONE_TYPE_GSM:
					phoneType = "GSM";
					break;
				}

				String simCountryIso = telMgr.getSimCountryIso();

				String simOperator = telMgr.getSimOperator();

				String simOperatorName = telMgr.getSimOperatorName();

				String simSerialNumber = telMgr.getSimSerialNumber();

				String simSubscriberId = telMgr.getSubscriberId();

				int simCode = telMgr.getSimState();
				String simState = "NA";
				// SIM states outside these six report NA.
				switch (simCode) {
				case TelephonyManager.SIM_STATE_UNKNOWN:
					simState = "STATE_UNKNOWN";
					break;
				case TelephonyManager.SIM_STATE_ABSENT:
					simState = "ABSENT";
					break;
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					simState = "PIN_REQUIRED";
					break;
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					simState = "PUK_REQUIRED";
					break;
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					simState = "NETWORK_LOCKED";
					break;
				case TelephonyManager.SIM_STATE_READY:
					simState = "STATE_READY";
					break;
				}

				res.put("callState", callState);
				res.put("cellLocation", cellLocation);
				res.put("deviceId", deviceId);
				res.put("deviceSoftwareVersion", deviceSoftwareVersion);
				res.put("line1Number", line1Number);
				res.put("networkCountryIso", networkCountryIso);
				res.put("networkOperator", networkOperator);
				res.put("networkOperatorName", networkOperatorName);
				res.put("phoneType", phoneType);
				res.put("simCountryIso", simCountryIso);
				res.put("simOperator", simOperator);
				res.put("simOperatorName", simOperatorName);
				res.put("simSerialNumber", simSerialNumber);
				res.put("simSubscriberId", simSubscriberId);
				res.put("simState", simState);

                // Same build and locale fields as info.
                res.put("release",Build.VERSION.RELEASE);
				res.put("incremental",Build.VERSION.INCREMENTAL);
				res.put("board",Build.BOARD);
				res.put("brand",Build.BRAND);
				res.put("device",Build.DEVICE);
				res.put("model",Build.MODEL);
				res.put("manufacturer",Build.MANUFACTURER);
                res.put("host",Build.HOST);
				res.put("id", Build.ID);
                Resources rs = activity.getResources();
                if (rs!=null) {
                    Configuration conf = rs.getConfiguration();
                    if(conf!=null) {
                        Locale lc = conf.locale;
                        if(lc!=null) {
                            res.put("displayCountry", lc.getDisplayCountry());
                        }
                    }
                }

				// data true is reached only if every call above returned normally.
				res.put("data", true);
			}
		});

		return map;

	}

}
