/*
 * Native extension context whose function table depends on the context type string: ABBYY, TESS,
 * SBOR and WINDOW each select a method map, and any other type yields an empty table. Before
 * returning the table, getFunctions gives the selected map the current activity and its
 * application context, and passes the activity's base context to the ABBYY and TESS services.
 */
package ru.rallator.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import ru.rallator.ane.abbyy.MapAbbyy;
import ru.rallator.ane.abbyy.ServiceAbbyy;
import ru.rallator.ane.sbor.MapSbor;
import ru.rallator.ane.tess.MapTess;
import ru.rallator.ane.tess.ServiceTess;
import ru.rallator.ane.window.MapWindow;

public class ContextFull extends FREContext {

	private Map<String, FREFunction> fnmap;
	private MapMethod mm;

	public ContextFull(String contextType)
	{
		if (contextType.equals("ABBYY")) {
			mm = new MapAbbyy();
		}
		else if (contextType.equals("TESS")) {
			mm = new MapTess();
		}
		else if (contextType.equals("SBOR")) {
			mm = new MapSbor();
		}
		else if (contextType.equals("WINDOW")) {
			mm = new MapWindow();
		}
		else {
			fnmap = new HashMap<String, FREFunction>();	
		}

		//если модуль инициализирован
		if (mm!=null) {
			mm.version ="06.04.13";
			fnmap = mm.getMap();
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{   
		if (mm != null) {
			mm.activity = getActivity();
			mm.activityContext = getActivity().getApplicationContext();
		}
		ServiceAbbyy.context = getActivity().getBaseContext();
		ServiceTess.context = getActivity().getBaseContext();
		return fnmap;
	}

}
