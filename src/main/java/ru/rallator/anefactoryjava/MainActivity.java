/*
 * Serves as a test screen that wires the function maps to itself and fires sample calls from three
 * buttons. onCreate gives each map this activity and the application context, and sets the static
 * context that both services need before they can build or start intents. The buttons then call
 * map functions with JSON arguments in the positions those functions read: message then image path
 * for sharing, and paths and a language for recognition.
 */
package ru.rallator.anefactoryjava;

import air.extensions.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import org.json.JSONArray;

import ru.rallator.ane.FunctionHelper;
import ru.rallator.ane.abbyy.MapAbbyy;
import ru.rallator.ane.abbyy.ServiceAbbyy;
import ru.rallator.ane.sbor.MapSbor;
import ru.rallator.ane.tess.MapTess;
import ru.rallator.ane.tess.ServiceTess;
import ru.rallator.ane.window.MapWindow;

public class MainActivity extends Activity implements OnClickListener {
	
	private MapWindow mapWindow;
	private MapSbor mapSbor;
	private MapTess mapTess;
	private MapAbbyy mapAbbyy;
	
	protected Button button1, button2, button3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		button1 = findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3 = findViewById(R.id.button3);
		button3.setOnClickListener(this);
		
		
		// The activity field is what MapWindow launches HandleActivity from, and the functions
		// report an error while it is null.
		mapWindow = new MapWindow();
		mapWindow.activity = this;
		mapWindow.activityContext = getApplicationContext();
		
		mapSbor = new MapSbor();
		mapSbor.activity = this;
		mapSbor.activityContext = getApplicationContext();
		
		mapTess = new MapTess();
		mapTess.activity = this;
		mapTess.activityContext = getApplicationContext();
		
		mapAbbyy = new MapAbbyy();
		mapAbbyy.activity = this;
		mapAbbyy.activityContext = getApplicationContext();
		
		// Must be set before any start or stop, because the services build their intents and call
		// startService through this static context.
		ServiceAbbyy.context = getApplicationContext();
		ServiceTess.context = getApplicationContext();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View view) {
		// The JSON array order matches what sendImage reads: index 0 is the message and index 1 is
		// the image path.
		if( view == button1 ){
			((FunctionHelper) mapWindow.getMap().get("sendImage")).call(new JSONArray().put("test message").put("/mnt/sdcard/ocr/temp/img_temp.jpg"));
		} else if(  view == button2 ){
			((FunctionHelper) mapAbbyy.getMap().get("create")).call();
			((FunctionHelper) mapAbbyy.getMap().get("setPath")).call(new JSONArray().put("/mnt/sdcard/abbyy").put("/mnt/sdcard/ocr/abbyy"));
			((FunctionHelper) mapAbbyy.getMap().get("run")).call(new JSONArray().put("/mnt/sdcard/abbyy/DemoImage3.jpg").put("English"));
		} else if(  view == button3 ){
			ServiceAbbyy.stop();
			((FunctionHelper) mapTess.getMap().get("init")).call();
			((FunctionHelper) mapAbbyy.getMap().get("restart")).call();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs every result under the "PIF" tag and then hands it to the default handling.
		Log.w("PIF", requestCode+" "+resultCode+" "+data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
