package com.evbebex.taiwanzone.fragments;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake: MIN_MOVES strong moves, each within MAX_PAUSE of
 * the one before and all within MAX_DURATION, timed by the events' timestamps.
 */
public class ShakeEventListener implements SensorEventListener {

	// acceleration beyond gravity, in m/s², that counts as a strong move
	private static final float MIN_FORCE = 8f;
	private static final int MIN_MOVES = 3;
	private static final long MAX_PAUSE = 500000000L; // ns
	private static final long MAX_DURATION = 1500000000L; // ns

	private OnShakeListener mShakeListener;
	private int mMoves = 0;
	private long mFirstMoveTime;
	private long mLastMoveTime;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent se) {
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		float force = Math.abs((float) Math.sqrt(x * x + y * y + z * z)
				- SensorManager.GRAVITY_EARTH);
		if (force < MIN_FORCE) {
			return;
		}
		long now = se.timestamp;
		if (mMoves == 0 || now - mLastMoveTime > MAX_PAUSE
				|| now - mFirstMoveTime > MAX_DURATION) {
			mMoves = 0;
			mFirstMoveTime = now;
		}
		mMoves++;
		mLastMoveTime = now;
		if (mMoves >= MIN_MOVES) {
			mMoves = 0;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
