/*
 * Checks the sample app's MainActivity. The first test checks its three button labels and its
 * options menu. The second checks that pressing the buttons in order runs a WINDOW sendImage, an
 * ABBYY run and an ABBYY restart. Results are read back from Robolectric's captured log, where
 * COMPLETE events appear under tags starting with PIF_COMPLETE= and call traces appear under PIF.
 */
package ru.rallator.anefactoryjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.extensions.R;

import android.content.Intent;
import android.view.Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import ru.rallator.ane.AndroidPart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensWithItsButtonsAndMenu() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("sendImage", activity.button1.getText().toString());
		assertEquals("ABBYY run", activity.button2.getText().toString());
		assertEquals("restart", activity.button3.getText().toString());
		// RoboMenu is Robolectric's in-memory menu, so onCreateOptionsMenu can fill it without a
		// real window.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
	}

	@Test
	public void buttonsRunTheirCalls() throws Exception {
		AndroidPart.install();
		// A share target for images is registered so that the sendImage press has an app to answer
		// it.
		AndroidPart.installApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.twitter.android");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.button1).performClick();
		// settle after each press lets the services, activities and tasks that the press started
		// finish before the next press.
		AndroidPart.settle();
		activity.findViewById(R.id.button2).performClick();
		AndroidPart.settle();
		activity.findViewById(R.id.button3).performClick();
		AndroidPart.settle();
		List<String> completed = new ArrayList<String>();
		List<String> log = new ArrayList<String>();
		for (LogItem item : ShadowLog.getLogs()) {
			if (item.tag.startsWith("PIF_COMPLETE=")) completed.add(item.msg);
			if (item.tag.equals("PIF")) log.add(item.msg);
		}
		// Only two COMPLETE events are logged, from sendImage and run; restart adds no COMPLETE
		// event.
		assertEquals(2, completed.size());
		assertTrue(completed.get(0).contains("\"name\":\"WINDOW_sendImage\"") && completed.get(0).contains("\"resultCode\":\"RESULT_OK\""));
		assertTrue(completed.get(1).contains("\"name\":\"ABBYY_run\""));
		// The three most recent PIF lines must be exactly these, in this order, so the two restart
		// lines come last.
		assertEquals(Arrays.asList("<<< call TESS_init", ">>> call ABBYY_restart", "<<< call ABBYY_restart"), log.subList(log.size() - 3, log.size()));
	}

}
