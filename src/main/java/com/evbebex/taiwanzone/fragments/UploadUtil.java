package com.evbebex.taiwanzone.fragments;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Posts one file to a server as multipart/form-data on a background thread and tells the
 * listener how it goes: initUpload(file size), onUploadProcess(bytes sent so far) while the
 * file goes out, then onUploadDone(HTTP status, the server's reply) on the main thread, where
 * the listeners' callbacks reach the page's web view. When the file is missing or no reply comes,
 * onUploadDone gets UPLOAD_FAILED_CODE and an empty reply.
 */
public class UploadUtil {

	public static final int UPLOAD_FAILED_CODE = -1;

	private static UploadUtil uploadUtil;

	private final OkHttpClient client = new OkHttpClient();
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * Sends the file under the form field fileKey, each param as a field of its own. The
	 * listener set now gets the answer, even if another one is set before it arrives.
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(filePath, fileKey, requestURL, param, listener);
			}
		}).start();
	}

	private void toUploadFile(String filePath, String fileKey, String requestURL,
			Map<String, String> param, final OnUploadProcessListener listener) {
		File file = new File(filePath);
		if (!file.isFile()) {
			Log.d("UploadUtil", "no file " + filePath);
			uploadDone(listener, UPLOAD_FAILED_CODE, "");
			return;
		}
		listener.initUpload((int) file.length());

		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (param != null) {
			for (Map.Entry<String, String> entry : param.entrySet()) {
				builder.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		builder.addFormDataPart(fileKey, file.getName(), new ProgressFileBody(file, listener));
		Request request = new Request.Builder().url(requestURL).post(builder.build()).build();
		try {
			Response response = client.newCall(request).execute();
			try {
				uploadDone(listener, response.code(), response.body().string());
			} finally {
				response.close();
			}
		} catch (IOException e) {
			Log.d("UploadUtil", "upload failed: " + e.getMessage());
			uploadDone(listener, UPLOAD_FAILED_CODE, "");
		}
	}

	private void uploadDone(final OnUploadProcessListener listener, final int responseCode,
			final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUploadDone(responseCode, message);
			}
		});
	}

	// The file part, counting the bytes as they are written to the connection.
	private static class ProgressFileBody extends RequestBody {
		private final File file;
		private final OnUploadProcessListener listener;

		ProgressFileBody(File file, OnUploadProcessListener listener) {
			this.file = file;
			this.listener = listener;
		}

		@Override
		public MediaType contentType() {
			return MediaType.parse("application/octet-stream");
		}

		@Override
		public long contentLength() {
			return file.length();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int sent = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					sink.write(buffer, 0, count);
					sent += count;
					listener.onUploadProcess(sent);
				}
			} finally {
				in.close();
			}
		}
	}

	public static interface OnUploadProcessListener {
		/** Called once when the upload ends, with the HTTP status and the server's reply. */
		void onUploadDone(int responseCode, String message);

		/** Bytes of the file sent so far. */
		void onUploadProcess(int uploadSize);

		/** Size of the file about to be sent. */
		void initUpload(int fileSize);
	}
}
