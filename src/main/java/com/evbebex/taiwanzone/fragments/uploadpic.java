package com.evbebex.taiwanzone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.evbebex.taiwanzone.CommonUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Asks the system's sound recorder for a recording, copies it under zone/tmp/ and uploads it to
 * the server URL as form field "file". The server's reply goes into
 * CommonUtilities.pickaudioString and the screen closes, so the page's onResume calls
 * capture_audio_callback. Nothing recorded closes it with nothing delivered.
 */
public class uploadpic extends Activity implements UploadUtil.OnUploadProcessListener {
	private static final int SELECT_PIC_BY_Audio = 40;

	private String serverurl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			serverurl = getIntent().getExtras().getString("serverurl", "");
		}
		startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), SELECT_PIC_BY_Audio);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SELECT_PIC_BY_Audio || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			finish();
			return;
		}
		// The recorder answers with a content Uri; UploadUtil sends a file, so the recording is
		// copied out under the extension of its type.
		Uri audioUri = data.getData();
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(audioUri));
		String audioPath = CommonUtilities.sdcard + "/zone/tmp/record." + (ext == null ? "amr" : ext);
		try {
			InputStream in = getContentResolver().openInputStream(audioUri);
			try {
				OutputStream out = new FileOutputStream(audioPath);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		}
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("from", CommonUtilities.appString);
		uploadUtil.uploadFile(audioPath, "file", serverurl, params);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		CommonUtilities.pickaudioString = message;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void initUpload(int fileSize) {

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}
}
