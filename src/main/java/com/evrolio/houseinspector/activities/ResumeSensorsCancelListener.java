package com.evrolio.houseinspector.activities;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Listens for a user to cancel an alert dialog and resumes the compass activity sensors.
 */
class ResumeSensorsCancelListener implements DialogInterface.OnCancelListener
{
    // The activity to call methods
    final CompassActivity activity;

    /**
     * @param a  The activity to call methods
     */
    ResumeSensorsCancelListener(CompassActivity a)
    {
        activity = a;
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key, so the sensors resume the
     * same way as after a button click. Skipped when there is no sensor manager.
     */
    @Override
    public void onCancel(DialogInterface v)
    {
        // Register sensors again if applicable
        if(activity.sensorManager != null)
        {
            activity.sensorManager.registerListener(activity, activity.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
            activity.sensorManager.registerListener(activity, activity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
}
