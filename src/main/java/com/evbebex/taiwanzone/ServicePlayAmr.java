package com.evbebex.taiwanzone;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the voice clip a page links to. The activity first writes the clip to
 * <external storage>/<appString>_voice.amr and then calls toplay_direct; the url tells only
 * which link it was. Clients hear 5 when playback starts, 6 when it stops or finishes and 7
 * when the file could not be opened.
 */
public class ServicePlayAmr extends Service {

	private MediaPlayer mPlayer = null;

	final RemoteCallbackList<ITaskCallback> mCallbacks = new RemoteCallbackList<ITaskCallback>();

	private final ITaskBinder.Stub mBinder = new ITaskBinder.Stub() {

		@Override
		public void registerCallback(ITaskCallback cb) throws RemoteException {
			if (cb != null)
				mCallbacks.register(cb);
		}

		@Override
		public void toplay_direct(String url) throws RemoteException {
			Log.d("ServicePlayAmr", "play " + url);
			play();
		}
	};

	private static String getPlayFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + CommonUtilities.appString + "_voice.amr";
	}

	// A new clip stops the one playing (6) before it starts.
	private synchronized void play() {
		stopPlaying();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(getPlayFilePath());
			player.prepare();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (ServicePlayAmr.this) {
						if (mPlayer == mp) {
							mPlayer = null;
						}
					}
					mp.release();
					callback(6);
				}
			});
			player.start();
			mPlayer = player;
			callback(5);
		} catch (IOException e) {
			player.release();
			callback(7);
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			callback(6);
		}
	}

	// One broadcast at a time: a finished clip may report while another thread asks to play.
	synchronized void callback(int act) {
		final int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).actionPerformed(act);
			} catch (RemoteException e) {
			}
		}
		mCallbacks.finishBroadcast();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		mCallbacks.kill();
		super.onDestroy();
	}
}
