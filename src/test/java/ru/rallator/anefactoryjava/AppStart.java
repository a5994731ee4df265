package ru.rallator.anefactoryjava;

import air.extensions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ru.rallator.ane.AndroidPart;

/**
 * Starts the test app: launches MainActivity, presses the buttons of -Dbuttons=button1,button2,... and prints the log.
 * Run: mvn -q test -Dtest=AppStart -Dbuttons=...
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		// The app's log goes to stdout.
		ShadowLog.stream = System.out;
		AndroidPart.install();
		AndroidPart.installOutsideApps();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String button : System.getProperty("buttons", "").split(",")) {
			if (button.length() == 0) continue;
			System.out.println("PRESS " + button);
			// Button names are field names of R.id, read by reflection; an unknown name throws
			// NoSuchFieldException.
			activity.findViewById(R.id.class.getField(button).getInt(null)).performClick();
			AndroidPart.settle();
		}
	}

}
