/*
 * Native function that looks up Android's vibrator service through the context's activity and
 * stores it in the context's androidVibrator field; it expects a VibrationExtensionContext and
 * returns null.
 */
package air.extensions;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class VibrationInitNativeCodeFunction implements FREFunction {
		@Override
		public FREObject call(FREContext context, FREObject[] args)
		{
			Log.i("VibrationInitNativeCodeFunction", "call");

			VibrationExtensionContext vibExtContext = (VibrationExtensionContext) context;
			vibExtContext.androidVibrator = (Vibrator) vibExtContext.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			return null;
		}
}
