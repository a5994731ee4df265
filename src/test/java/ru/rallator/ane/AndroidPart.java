package ru.rallator.ane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Plays the part of Android that Robolectric leaves to its caller: starts the services and HandleActivity that
 * the code starts, runs its AsyncTasks, destroys a service once it has stopped, lets the TTS engine finish its start, and answers an
 * activity started for a result as the outside app (camera, gallery, recogniser, share target) would.
 */
public class AndroidPart {

	/** The outside app's answer: the picture or data file, the recognised words, or cancel; and whether the screen turns while it is open. */
	public static String file;
	public static List<String> words;
	public static boolean cancel;
	public static boolean rotate;

	/** The running services, each with the id of its last start. */
	private static final Map<ServiceController<? extends Service>, Integer> services = new LinkedHashMap<ServiceController<? extends Service>, Integer>();
	/**
	 * Never reset by install, so start ids keep growing across services and runs.
	 */
	private static int startId;
	private static Activity handle;
	/**
	 * The TTS instance that has already had its onInit, so each new instance gets it once.
	 */
	private static TextToSpeech ttsStarted;
	/**
	 * AsyncTasks still running on their own threads; settle keeps waiting while this is above
	 * zero.
	 */
	private static final AtomicInteger tasks = new AtomicInteger();

	/** Grants what the manifest asks for, as Android does at install for this target; the answer comes from -Dfile, -Dwords, -Dcancel. */
	public static void install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		services.clear();
		handle = null;
		ttsStarted = null;
		// AsyncTasks run on real threads so step can keep idling the main looper while they work;
		// the count drops in finally, so a task that throws still lets settle end.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable task) {
				tasks.incrementAndGet();
				new Thread() {
					@Override
					public void run() {
						try {
							task.run();
						} finally {
							tasks.decrementAndGet();
						}
					}
				}.start();
			}
		});
		file = System.getProperty("file");
		// Split at commas, e.g. -Dwords=a,b gives [a, b].
		words = System.getProperty("words") == null ? null : Arrays.asList(System.getProperty("words").split(","));
		// True only when the property is the string "true".
		cancel = Boolean.getBoolean("cancel");
		rotate = false;
	}

	/** The outside apps of the starts: a speech recogniser, a share target for images, a TTS engine with English. */
	public static void installOutsideApps() {
		installApp(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), "com.google.android.voicesearch");
		installApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.twitter.android");
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	/** Installs an outside app that answers the intent. */
	public static void installApp(Intent intent, String pkg) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, ri);
	}

	/** Runs what the code started until all of it has ended. */
	public static void settle() throws Exception {
		// Gives up after two minutes even if something is still busy, so a hung task cannot block
		// the run for ever.
		long end = System.currentTimeMillis() + 120000;
		while (step() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	private static boolean step() throws Exception {
		// Posted main-thread work runs first, so the services and activities it starts are seen
		// below.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean busy = false;
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			ServiceController<? extends Service> running = null;
			// A service already running takes the new start instead of a second instance, as
			// Android keeps one per class.
			for (ServiceController<? extends Service> c : services.keySet()) {
				if (c.get().getClass() == type) running = c;
			}
			if (running == null) running = Robolectric.buildService(type, intent).create();
			// Each start gets its own id, which replaces the one stored for that service.
			services.put(running.withIntent(intent).startCommand(0, ++startId), startId);
		}
		// A stopService destroys every running instance of that class.
		while ((intent = app.getNextStoppedService()) != null) {
			// Iterates a copy because destroy removes from the map.
			for (ServiceController<? extends Service> c : new ArrayList<ServiceController<? extends Service>>(services.keySet())) {
				if (c.get().getClass().getName().equals(intent.getComponent().getClassName())) destroy(c);
			}
		}
		for (ServiceController<? extends Service> c : new ArrayList<ServiceController<? extends Service>>(services.keySet())) {
			// as Android, a service stops by itself only at stopSelf with the id of its last start
			if (shadowOf(c.get()).isStoppedBySelf() && shadowOf(c.get()).getStopSelfId() == services.get(c)) destroy(c);
			else busy = true;
		}
		while ((intent = app.getNextStartedActivity()) != null) {
			// Only HandleActivity is built; other started activities are taken off the queue and
			// ignored.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(HandleActivity.class.getName())) {
				ActivityController<HandleActivity> started = Robolectric.buildActivity(HandleActivity.class, intent).setup();
				// a turned screen makes the activity anew
				handle = (rotate ? started.recreate() : started).get();
			}
		}
		if (handle != null) {
			IntentForResult request = shadowOf(handle).getNextStartedActivityForResult();
			if (request != null) {
				// Only HandleActivity gets a result, one request per step.
				shadowOf(handle).receiveResult(request.intent, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer(request.intent));
			}
			// A finished activity is dropped; one still open keeps settle looping.
			if (handle.isFinishing()) handle = null;
			else busy = true;
		}
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Only a new instance is told SUCCESS, and only once.
		if (tts != null && tts != ttsStarted) {
			ttsStarted = tts;
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
			busy = true;
		}
		// Busy while a service, the activity, a new TTS engine or an AsyncTask is still running.
		return busy || tasks.get() > 0;
	}

	private static void destroy(ServiceController<? extends Service> c) {
		services.remove(c);
		c.destroy();
	}

	private static Intent answer(Intent request) throws Exception {
		// Cancelled, or nothing to give: the result has no data.
		if (cancel || file == null && words == null) return null;
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			// the camera saves its picture where it is told
			OutputStream out = handle.getContentResolver().openOutputStream(output);
			Files.copy(Paths.get(file), out);
			out.close();
			// The camera's result carries no data; the picture is at EXTRA_OUTPUT.
			return null;
		}
		Intent data = new Intent();
		// A file becomes a file: Uri and words go in EXTRA_RESULTS; both can be given at once.
		if (file != null) data.setData(Uri.fromFile(new File(file)));
		if (words != null) data.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(words));
		return data;
	}

}
