/*
 * Helper activity that runs one outside activity for a registered Call and reports back. onCreate
 * reads the call id ("key") and CodeWindow type ("type") from its intent, finds the Call in Call's
 * static map, and starts a camera capture, an image picker or the call's own intent, using the
 * call id as request code. onActivityResult writes the outcome into the Call, unregisters it,
 * sends COMPLETE and finishes.
 */
package ru.rallator.ane;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

import ru.rallator.ane.window.MapWindow.CodeWindow;

public class HandleActivity extends Activity 
{

	private Call call;
	private Uri mCapturedImageURI;
	private String type;

	@Override 
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = getIntent().getIntExtra("key",0);
		type = getIntent().getStringExtra("type");
		call = Call.getCall(id);
		
		

		// With no registered call or no type there is nothing to run; the error is recorded only
		// when the call exists, and the activity closes.
		if (call ==null||type==null) {
			if (call != null) {
			call.error("HandleActivity bad getExtra type="+type);
			}
			finish();
			return;
		} 
		call.log("open HandleActivity type="+type);
		// After recreation the outside activity was already launched, so only the saved capture
		// URI is restored and nothing is started again.
		if (savedInstanceState != null) {
			mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");
			return;
		}


		if (compare(CodeWindow.CODE_CAMERA, type)) {

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
			// The camera writes into this new MediaStore entry; its URI is kept so the file path
			// can be read back in onActivityResult.
			mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
			startActivityForResult(intent, call.getID());

		} else if (compare(CodeWindow.CODE_CALLEREY, type)) {

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Select Picture"),call.getID());

		} else if (call.intent != null && (compare(CodeWindow.CODE_SPEECH, type)||compare(CodeWindow.CODE_NORMAL, type))) {

			// Speech and normal modes need an intent prepared on the Call; without one they fall
			// through to the error branch.
			startActivityForResult(call.intent, call.getID());

		} else {
			call.remove();
			call.error("HandleActivity bad CodeWindow type="+type);
			finish();
			return;
		}

		call.log("HandleActivity start type="+type);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	private Boolean compare(CodeWindow code, String type)
	{
		return (code.toString().equals(type));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code equals the call id, so results of any other request are ignored.
		if (requestCode != call.getID()) return;

		call.log("HandleActivity resultCode="+resultCode);
		// Starts empty so the key exists even when the result is cancelled.
		call.put("activityResult", "");

		if (resultCode == RESULT_OK)
		{
			call.put("resultCode", "RESULT_OK");

			if (compare(CodeWindow.CODE_CAMERA, type))
			{
				String fn = getPath(mCapturedImageURI);
				call.put("activityResult", fn );
			}
			else if (compare(CodeWindow.CODE_CALLEREY, type))
			{
				Uri selectedImageUri = data.getData();
				String fn = getPath(selectedImageUri);
				call.put("activityResult", fn );
			} else if (compare(CodeWindow.CODE_SPEECH, type))
			{
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Each recognised phrase is also appended to the texts array in the response.
				for (int i= 0; i< matches.size(); i++) {
				    call.putArray("texts", matches.get(i));
				}
				
				call.put("activityResult", matches.toString());
			} 
			else if (compare(CodeWindow.CODE_NORMAL, type))
			{
				if (data==null) {
					call.put("data",  "null");
				} else {
					call.put("toString", data.toString() );
					call.put("getDataString", data.getDataString() );
					call.put("getPath", getPath(data.getData()) );
				}

			}
			else {
				call.error("onActivityResult bad request  type="+type);
			}
		} 
		else if (resultCode == RESULT_CANCELED)
		{
			call.put("resultCode", "RESULT_CANCELED" );
		}
		else if (resultCode == RESULT_FIRST_USER)
		{
			call.put("resultCode", "RESULT_FIRST_USER" );

		}else {
			call.put("resultCode", resultCode );			
		}

		// Unregistering before sending means the finished call can no longer be found by its id.
		call.remove();
		new Event(call).sendComplete();
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Resolves a URI to a file path through the DATA column of the first row; if the query gives
	 * no cursor, the URI's own path is used.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String fileName ="";
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			fileName = cursor.getString(column_index);
		} else  fileName = uri.getPath();

		return fileName;
	}

}
