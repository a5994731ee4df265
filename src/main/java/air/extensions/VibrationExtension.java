/*
 * Entry point of the AIR native extension: each createContext call returns a fresh
 * VibrationExtensionContext, while initialize and dispose only log.
 */
package air.extensions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class VibrationExtension implements FREExtension {
	@Override
	public FREContext createContext(String extId) 
	{
		Log.i("VibrationExtension", "createContext");
		return new VibrationExtensionContext();
	}

	@Override
	public void initialize() 
	{
		Log.i("VibrationExtension", "initialize");
	}

	@Override
	public void dispose() 
	{
		Log.i("VibrationExtension", "dispose");
	}
}
