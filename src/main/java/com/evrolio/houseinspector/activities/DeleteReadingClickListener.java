package com.evrolio.houseinspector.activities;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.CompassReadingItemFragment;
import com.evrolio.houseinspector.structures.CompassReading;

/**
 * Listens for a user to click the delete button on a delete reading alert dialog.
 */
class DeleteReadingClickListener implements DialogInterface.OnClickListener
{
    // The activity reference to call methods
    final CompassActivity activity;

    // The reading value in this item fragment
    final CompassReading reading;

    // The compass reading item fragment showing the reading
    final CompassReadingItemFragment fragment;

    /**
     * @param a  The activity reference to call methods
     * @param r  The reading value in this item fragment
     * @param f  The compass reading item fragment showing the reading
     */
    DeleteReadingClickListener(CompassActivity a, CompassReading r, CompassReadingItemFragment f)
    {
        activity = a;
        reading = r;
        fragment = f;
    }

    /**
     * Removes the reading from the database and its fragment from the view, then resumes the
     * sensors. The fragment is removed whatever the database delete does.
     */
    @Override
    public void onClick(DialogInterface v, int which)
    {
        // Delete the reading from the database
        PropertyDatabase database = PropertyDatabase.getInstance(activity);
        database.deleteCompassReading(reading);

        // Delete the reading from the view
        activity.getFragmentManager().beginTransaction().remove(fragment).commit();

        // Register sensors again if applicable
        if(activity.sensorManager != null)
        {
            // Same registration as the other dialog listeners: magnetic field at game rate and
            // accelerometer at the fastest rate. Skipped when the activity has no sensor manager.
            activity.sensorManager.registerListener(activity, activity.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
            activity.sensorManager.registerListener(activity, activity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
}
