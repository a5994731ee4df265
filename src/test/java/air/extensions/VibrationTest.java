/*
 * Checks that the vibration extension's initNativeCode function leaves the context holding an
 * Android vibrator. The function is called through the context's function map once a started
 * Activity is set.
 */
package air.extensions;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest {

	@Test
	public void initNativeCodeTakesTheVibrator() throws Exception {
		VibrationExtensionContext context = (VibrationExtensionContext) new VibrationExtension().createContext("");
		// Robolectric's setup() takes the Activity through create, start and resume before the
		// context receives it.
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// The function gets null for its arguments array, not an empty array.
		context.getFunctions().get("initNativeCode").call(context, null);
		assertNotNull(context.androidVibrator);
	}

}
