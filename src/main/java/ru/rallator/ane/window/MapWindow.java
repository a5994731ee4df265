/*
 * Opens system screens for the caller, namely camera, gallery, speech recognition, an arbitrary
 * action and text or image sharing, through functions registered under "WINDOW". Each function
 * prepares its intent on the Call and then calls the private startActivity, which launches
 * HandleActivity with only the call ID and a CodeWindow type name as extras. The inherited
 * activity field must be set beforehand; otherwise the call reports an error and nothing is
 * launched.
 */
package ru.rallator.ane.window;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;

import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

import ru.rallator.ane.Call;
import ru.rallator.ane.FunctionHelper;
import ru.rallator.ane.HandleActivity;
import ru.rallator.ane.MapMethod;

public class MapWindow extends MapMethod {

	public MapWindow() {
        super("WINDOW");
    }

	/**
	 * Sent to HandleActivity by its enum name, such as "CODE_SPEECH", which tells it which kind of
	 * screen to open.
	 */
	public enum CodeWindow {
        CODE_CAMERA, CODE_CALLEREY, CODE_SPEECH, CODE_NORMAL
    }

    protected Map<String, FREFunction> createMap() {
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put("openCamera", new FunctionHelper() {
            // Camera and gallery set no intent on the call; the type name alone selects them.
            public void invoke(JSONArray json, Call res) throws Exception {
                startActivity(res, CodeWindow.CODE_CAMERA);
            }
        });
        functionMap.put("openGallerey", new FunctionHelper() {
            public void invoke(JSONArray json, Call res) throws Exception {
                startActivity(res, CodeWindow.CODE_CALLEREY);
            }
        });
        functionMap.put("openSpeech", new FunctionHelper() {
            public void invoke(JSONArray json, Call res) throws Exception {
                String prompt = json.getString(0);
                String langIso1 = json.getString(1);
                int count = json.getInt(2);

                // Locale normalises the language code to lower case, so "EN" gives "en", which is
                // the value passed as the speech language.
                Locale locale = new Locale(langIso1);

                res.intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                res.intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
                // The third argument limits how many candidate results the recogniser returns.
                res.intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, count);
                res.intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toString());

                startActivity(res, CodeWindow.CODE_SPEECH);
            }
        });
        functionMap.put("setAction", new FunctionHelper() {
            public void invoke(JSONArray json, Call res) throws Exception {
                // The first argument is used directly as the action string, with no data or
                // extras.
                res.intent = new Intent(json.getString(0));
                startActivity(res, CodeWindow.CODE_NORMAL);
            }
        });
        functionMap.put("sendString", new FunctionHelper() {
            public void invoke(JSONArray json, Call res) throws Exception {
                String message = json.getString(0);
                res.intent = new Intent(Intent.ACTION_SEND);
                res.intent.setType("text/plain");
                res.intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                startActivity(res, CodeWindow.CODE_NORMAL);
            }
        });
        functionMap.put("sendImage", new FunctionHelper() {
            public void invoke(JSONArray json, Call res) throws Exception {
                String message = json.getString(0);
                String imageLink = json.getString(1);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The second argument is parsed as a URI string and passed as the stream to share.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageLink));
                intent.putExtra(Intent.EXTRA_TEXT, message);

                PackageManager pm = activity.getPackageManager();
                // Lists every activity that can handle this share intent, which is what the "apk"
                // array reports to the caller.
                List<ResolveInfo> riList = pm.queryIntentActivities(intent, 0);

                for (ResolveInfo ri : riList) {
                    ActivityInfo ai = ri.activityInfo;
                    String pkg = ai.packageName;
                    res.putArray("apk", pkg);
                    // When a listed package matches exactly, the intent is pinned to that
                    // activity. A later match in the loop overrides an earlier one, so the last
                    // matching entry in query order wins. With no match the intent stays implicit
                    // and the system picks the handler.
                    if (pkg.equals("com.facebook"))
                        intent.setClassName(pkg, ai.name);

                    if (pkg.equals("com.google.android"))
                        intent.setClassName(pkg, ai.name);

                    if (pkg.equals("com.htc.htctwitter"))
                        intent.setClassName(pkg, ai.name);

                    if (pkg.equals("com.twitter.android"))
                        intent.setClassName(pkg, ai.name);

                    if (pkg.equals("com.pinterest"))
                        intent.setClassName(pkg, ai.name);
                }

                res.intent = intent;
                startActivity(res, CodeWindow.CODE_NORMAL);
            }
        });

        return functionMap;
    }

    /**
     * The prepared intent stays on the Call rather than in these extras, so HandleActivity is
     * expected to find it through the "key" call ID.
     */
    private void startActivity(Call call, CodeWindow type) {
        if (activity == null) {
            call.error("MapWindow activity==NULL");
        } else {
            call.log("create activity=" + type);
            Intent intent = new Intent(activity, HandleActivity.class);
            intent.putExtra("key", call.getID());
            intent.putExtra("type", type.toString());
            // Registered before the activity starts, so the call exists when HandleActivity looks
            // it up.
            call.registred();
            activity.startActivity(intent);
            call.log("onStartActivity");
        }
    }
}
