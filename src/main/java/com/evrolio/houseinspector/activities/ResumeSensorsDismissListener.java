package com.evrolio.houseinspector.activities;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Listens for a user to cancel an alert dialog and resumes the compass activity sensors.
 */
class ResumeSensorsDismissListener implements DialogInterface.OnCancelListener
{
    // The activity to call methods
    final CompassActivity activity;

    /**
     * @param a  The activity to call methods
     */
    ResumeSensorsDismissListener(CompassActivity a)
    {
        activity = a;
    }

    /**
     * This handles cancel events only, so a dialog closed through a button does not reach it. Both
     * sensors are registered again only when the activity has a sensor manager.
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
