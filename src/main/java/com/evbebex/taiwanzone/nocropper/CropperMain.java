/*
 * Lets the user pick an image, decodes it and writes it again as a JPEG under zone/tmp/. It then
 * uploads the file to an HTTP endpoint through UploadUtil, or to cloud storage through the upload
 * SDK; which one is chosen by whether serverurl contains "http". The caller's extras supply the
 * endpoint or signature, the base file name, appid, s3name and pfile. Every ending calls finish on
 * the UI thread, which returns control to the calling screen.
 */
package com.evbebex.taiwanzone.nocropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.evbebex.taiwanzone.CommonUtilities;
import com.evbebex.taiwanzone.fragments.UploadUtil;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Lets the user pick a photo, keeps it whole, saves it as a JPEG under zone/tmp/ and uploads it
 * the way ServiceRecord uploads a recording. The reply (the filename, for the cloud) goes into
 * CommonUtilities.pickphotoString and the screen closes, so the page's onResume calls
 * capture_photo_callback. Nothing picked, or a failed save or cloud upload, closes it with
 * nothing delivered.
 */
public class CropperMain extends Activity implements UploadUtil.OnUploadProcessListener {
	/**
	 * onActivityResult matches this code to tell the pick's result apart.
	 */
	private static final int SELECT_PIC_BY_PICK_PHOTO = 20;

	/**
	 * These empty defaults mean the string calls below never meet null when the intent has no
	 * extras.
	 */
	private String serverurl = "";
	private String filename = "";
	private String appid = "";
	private String s3name = "";
	private String pfile = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			serverurl = extras.getString("serverurl", "");
			filename = extras.getString("filename", "");
			appid = extras.getString("appid", "");
			s3name = extras.getString("s3name", "");
			pfile = extras.getString("pfile", "");
		}
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SELECT_PIC_BY_PICK_PHOTO || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			finish();
			return;
		}
		// Filename "avatar" gives <sdcard>/zone/tmp/avatar.jpg, and an empty one gives photo.jpg.
		// Each pick with the same name overwrites the last file.
		String picPath = CommonUtilities.sdcard + "/zone/tmp/" + (filename.equals("") ? "photo" : filename) + ".jpg";
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap photo;
			try {
				// decodeStream returns null for content that is not an image; that case is checked
				// below.
				photo = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (photo == null) {
				Log.d("CropperMain", "not a picture: " + data.getData());
				finish();
				return;
			}
			FileOutputStream out = new FileOutputStream(picPath);
			try {
				// The photo is saved at quality 90 of 100, full size. The upload reads this file,
				// not the bitmap.
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			photo.recycle();
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		}
		toUploadFile(picPath);
	}

	// Without "http" the server URL holds the cloud upload signature.
	private void toUploadFile(String picPath) {
		if (serverurl.indexOf("http") == -1) {
			UploadManager mUploadManager = new UploadManager(getApplicationContext(), appid, Const.FileType.File, null);
			// No separator is added between the two parts: pfile "img/" and filename "a" give
			// "img/a.jpg".
			String cosPath = pfile + filename + ".jpg";
			FileUploadTask filetask = new FileUploadTask(s3name, picPath, cosPath, "", true, new IUploadTaskListener() {

				@Override
				public void onUploadStateChange(ITask.TaskState state) {

				}

				@Override
				public void onUploadProgress(long totalSize, long sendSize) {

				}

				@Override
				public void onUploadSucceed(FileInfo result) {
					// On cloud success the result is the filename, not anything from FileInfo.
					CommonUtilities.pickphotoString = filename;
					finishOnUiThread();
				}

				@Override
				public void onUploadFailed(int errorCode, String msg) {
					Log.d("CropperMain", "cloud upload failed: " + errorCode + " " + msg);
					// A failed cloud upload leaves pickphotoString as it was.
					finishOnUiThread();
				}
			});
			filetask.setAuth(serverurl);
			mUploadManager.upload(filetask);
		} else {
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("from", CommonUtilities.appString);
			uploadUtil.uploadFile(picPath, "file", serverurl, params);
		}
	}

	private void finishOnUiThread() {
		// SDK callbacks may arrive off the main thread, so finish is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// responseCode is not checked, so any reply is stored. On a missing file or no reply,
		// UploadUtil delivers an empty message.
		CommonUtilities.pickphotoString = message;
		finishOnUiThread();
	}

	@Override
	public void initUpload(int fileSize) {

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}
}
