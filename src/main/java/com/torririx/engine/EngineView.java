/*
 * Hosts the game: on creation it hands the assets, application context and itself to Platform,
 * Extensions and IAP, then shows a SurfaceView as its content. The accelerometer feeds the view
 * only between onResume and onPause. Activity results go to IAP first. postRunnable passes work on
 * to the view.
 */
package com.torririx.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

public class EngineView extends Activity {
	private SurfaceView mView;
	private SensorManager mSensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Platform.setup(getAssets(), getApplicationContext(), this);
		Extensions.setActivity(this);
		IAP.setActivity(this);

		mView = new SurfaceView(this);
		setContentView(mView);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		// Registered here and removed in onPause, so tilt reaches the view only while the activity
		// is resumed.
		mSensorManager.registerListener(mView, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(mView);
		mView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Platform.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that IAP does not claim fall through to the Activity's own handling.
		if (!IAP.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void postRunnable(Runnable r) {
		mView.onRunnable(r);
	}
}
