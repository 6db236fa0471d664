/*
 * Listens to the accelerometer for the collage edit screen and, on a strong shake, asks the
 * activity to shuffle the collage, vibrating when the shuffle succeeds. start registers the
 * listener and stop removes it. stop needs start to have run, because sensorManager is only
 * assigned in start. isFastDoubleShake keeps lastShakeTime so that readings within 700 ms of the
 * previous one are ignored.
 */
package com.ralrilin.kodakmomentslib.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;

public class ShakeListenerUtils implements SensorEventListener {

	private SensorManager sensorManager;
	private Sensor sensor;
	private Vibrator vibrator;
	/**
	 * Vibration length in milliseconds.
	 */
	private int timegap = 500;
	int curIndex = 0;
	private MCollageEditActivity activity;

	public ShakeListenerUtils(MCollageEditActivity activity) {
		super();
		this.activity = activity;
	}

	public void start() {
		if (vibrator == null) {
			vibrator = (Vibrator) activity.getSystemService(activity.VIBRATOR_SERVICE);
		}
		sensorManager = (SensorManager) activity.getSystemService(activity.SENSOR_SERVICE);
		if (sensorManager != null) {
			// 获取加速度传感器
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	
	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0]; // x轴方向的重力加速度，向右为正
		float y = values[1]; // y轴方向的重力加速度，向前为正
		float z = values[2]; // z轴方向的重力加速度，向上为正
		int medumValue = 18; 
		// Triggers when any axis exceeds its threshold of 18, 19 or 20 m/s²; gravity alone, about
		// 9.8, stays below all of them.
		if (Math.abs(x) > medumValue 
				|| Math.abs(y) > medumValue+1 
				|| Math.abs(z) > medumValue+2) {
		    // shuffleCollage's result decides whether the device vibrates.
		    boolean isShuffle = !isFastDoubleShake();
		    if (isShuffle) 
		    {
		    	isShuffle = activity.shuffleCollage();
		    
		       if(isShuffle)
		       {
		    	   vibrator.vibrate(timegap);
		       }
		    }
		}
	}
	
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	long lastShakeTime;
	
    /**
     * 两次摇晃间隔时间
     * @return
     */
    public boolean isFastDoubleShake(){
        boolean result=false;
        long currentShakeTime=System.currentTimeMillis();
        // lastShakeTime is updated on every call, so readings at 0, 300 and 600 ms accept only the
        // first, since each is measured from the one before it. A zero gap counts as a new shake.
        long timeD=currentShakeTime-lastShakeTime;
        if(timeD>0&&timeD<700){
            result=true;
            lastShakeTime=currentShakeTime;
        }
        else{
            lastShakeTime=currentShakeTime;
            result=false;
        }
        return result;
    }

}
