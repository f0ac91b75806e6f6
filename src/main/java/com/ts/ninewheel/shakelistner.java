package com.ts.ninewheel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the device is shaken: an acceleration of more than SHAKE_FORCE times
 * gravity, at most once a second. It listens to the accelerometer between resume and pause.
 */
public class shakelistner implements SensorEventListener {
	public interface OnShakeListener
	{
		public void onShake();
	}

	static final float SHAKE_FORCE = 2.5f;
	static final long SHAKE_GAP = 1000;

	SensorManager sensorManager;
	OnShakeListener listener;
	long lastShake = 0;

	public shakelistner(Context context)
	{
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener shakeListener)
	{
		listener = shakeListener;
	}

	public void resume()
	{
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void pause()
	{
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (force > SHAKE_FORCE && now - lastShake > SHAKE_GAP) {
			lastShake = now;
			if (listener != null)
				listener.onShake();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
