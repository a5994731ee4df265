/*
 * Registers this extension's native functions with the AIR runtime: getFunctions builds a new map
 * holding one entry, "initNativeCode", and dispose only writes a log line.
 */
package air.extensions;

import android.os.Vibrator;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class VibrationExtensionContext extends FREContext {

	public Vibrator androidVibrator;

	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		// Callers reach the function by this exact key, so a different spelling on the calling
		// side leaves it unreachable.
		functionMap.put("initNativeCode", new VibrationInitNativeCodeFunction());
		return functionMap;
	}

	@Override
	public void dispose() 
	{
		Log.i("VibrationExtensionContext", "dispose");
	}
}
