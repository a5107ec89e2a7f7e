package com.evrolio.houseinspector.activities;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Listens for a user to click a button on an alert dialog and resumes the compass activity sensors.
 */
class ResumeSensorsClickListener implements DialogInterface.OnClickListener
{
    // The activity to call methods
    final CompassActivity activity;

    /**
     * @param a  The activity to call methods
     */
    ResumeSensorsClickListener(CompassActivity a)
    {
        activity = a;
    }

    /**
     * Registers the activity again for magnetic field events at game rate and accelerometer events
     * at the fastest rate. Does nothing when the activity has no sensor manager.
     */
    @Override
    public void onClick(DialogInterface v, int which)
    {
        // Register sensors again if applicable
        if(activity.sensorManager != null)
        {
            activity.sensorManager.registerListener(activity, activity.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
            activity.sensorManager.registerListener(activity, activity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
}
