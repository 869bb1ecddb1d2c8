/*
 * Detects shakes from accelerometer readings and, after a short vibration, runs a registered
 * callback. start() registers this listener at game rate and stop() unregisters it.
 * onSensorChanged samples at most once per 70 ms, measures how fast the acceleration changed, and
 * on a strong change vibrates and schedules runnableAction on handler 500 ms later. Once the
 * callback has run, isAction blocks further detection until reset() is called.
 */
package com.lorrivex.smartshow.components;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;

import com.lorrivex.smartshow.Application;

public class ShakeListenter implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private Vibrator vivrator;
    private Context con;

    public ShakeListenter(Context con) {
        this.con = con;
        sensorManager = (SensorManager) con.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vivrator = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private float lastx;
    private float lasty;
    private float lastz;
    private long lastDate;

    public void setOnShakeAction(OnShakeAction onShakeAction) {
        this.onShakeAction = onShakeAction;
    }

    public void reset(){
        isAction=false;
    }

    public void start() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    /**
     * Sets isAction before calling the callback, so readings that arrive while the action runs are
     * ignored; with no callback set, nothing is latched.
     */
    Runnable runnableAction = new Runnable() {
        @Override
        public void run() {
            if (onShakeAction != null) {
                isAction = true;
                onShakeAction.onAction();
            }
        }
    };

    /**
     * The handler is created when the listener is constructed, so it posts to that thread's
     * looper; that thread needs a looper, such as the main thread's.
     */
    Handler handler = new Handler();
    private boolean isAction = false;

    private int UPDATE_INTERVAL_TIME = 70;
    private int SPEED_SHRESHOLD = 4000;
    private int ACTION_DELAY_TIME=500;

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (Application.getInstance().getPersonInfo()==null ||
                !Application.getInstance().getPersonInfo().getShake() ||
                isAction)
            return;

        long currentDate = System.currentTimeMillis();
        long timeDate = currentDate - lastDate;
        if (timeDate < UPDATE_INTERVAL_TIME) //两次晃动时间间隔
            return;

        lastDate = currentDate;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltax = x - lastx;
        float deltay = y - lasty;
        float deltaz = z - lastz;

        lastx = x;
        lasty = y;
        lastz = z;
        // This is the change in acceleration per millisecond, scaled by 10000. A change of 30 m/s²
        // over 70 ms gives 30/70*10000 ≈ 4286, above 4000, while 3 m/s² gives about 429. The first
        // reading compares against zeros with lastDate 0, and that huge interval keeps its speed
        // near zero.
        double speed = Math.sqrt(deltax * deltax + deltay * deltay + deltaz * deltaz)
                / (timeDate) * 10000;
        if (speed > SPEED_SHRESHOLD) {

            vivrator.vibrate(ACTION_DELAY_TIME);

            // Removing before posting means a run of strong readings keeps pushing the callback
            // back, so it fires once, 500 ms after the last one.
            handler.removeCallbacks(runnableAction);
            handler.postDelayed(runnableAction, ACTION_DELAY_TIME);

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    OnShakeAction onShakeAction;

    public interface OnShakeAction {
        void onAction();
    }

}
