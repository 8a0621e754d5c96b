package com.evbebex.taiwanzone;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * The one voice recorder of the app: records the microphone as AMR into
 * AudioFileFunc.getAMRFilePath().
 */
public class MediaRecordFunc {

	private static final int SUCCESS = 1000;
	private static final int E_STATE_RECORDING = 1001;
	private static final int E_UNKNOWN = 1002;

	private static MediaRecordFunc mInstance;

	private MediaRecorder mMediaRecorder;
	private boolean isRecord = false;

	private MediaRecordFunc() {
	}

	public synchronized static MediaRecordFunc getInstance() {
		if (mInstance == null) {
			mInstance = new MediaRecordFunc();
		}
		return mInstance;
	}

	/**
	 * Starts a recording; returns SUCCESS, E_STATE_RECORDING when one is already running, or
	 * E_UNKNOWN when the recorder could not be set up or started (then nothing records).
	 */
	public int startRecordAndFile() {
		if (isRecord) {
			return E_STATE_RECORDING;
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(AudioFileFunc.getAMRFilePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			Log.d("MediaRecordFunc", "prepare failed: " + e.getMessage());
			recorder.release();
			return E_UNKNOWN;
		} catch (RuntimeException e) {
			// no microphone, no permission or a recorder already in use
			Log.d("MediaRecordFunc", "start failed: " + e.getMessage());
			recorder.release();
			return E_UNKNOWN;
		}
		mMediaRecorder = recorder;
		isRecord = true;
		return SUCCESS;
	}

	public void stopRecordAndFile() {
		if (mMediaRecorder != null) {
			isRecord = false;
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// stopped too soon after start: no valid data was written
				Log.d("MediaRecordFunc", "stop failed: " + e.getMessage());
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
}
