package com.evrolio.houseinspector.activities;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.EditText;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.CompassReadingItemFragment;
import com.evrolio.houseinspector.structures.CompassReading;

/**
 * Listens for a user to click the save button on a save reading alert dialog.
 */
class SaveReadingClickListener implements DialogInterface.OnClickListener
{
    // The activity to call methods
    final CompassActivity activity;

    // The location text edit allowing the user to enter their own specific location
    final EditText locationInput;

    // The compass heading of this reading
    final String heading;

    /**
     * @param a  The activity to call methods
     * @param e  The location text edit allowing the user to enter their own specific location
     * @param h  The compass heading of this reading
     */
    SaveReadingClickListener(CompassActivity a, EditText e, String h)
    {
        activity = a;
        locationInput = e;
        heading = h;
    }

    /**
     * Saves the current heading under the entered location name, then shows the reading and
     * resumes the sensors. If the insert fails, nothing is shown and the sensors are not
     * registered again.
     */
    @Override
    public void onClick(DialogInterface v, int which)
    {
        // Blank or whitespace-only input falls back to the Unknown_Location string. Other input is
        // stored as typed, without trimming.
        String finalLocationName = locationInput.getText().toString().trim().equals("") ? activity.getString(R.string.Unknown_Location) : locationInput.getText().toString();
        CompassReading readingModel = new CompassReading(activity.propertyId, finalLocationName, heading);

        // Add a compass reading model to the database
        PropertyDatabase database = PropertyDatabase.getInstance(activity);
        // The id from the insert must be set before the reading is parcelled, so the fragment
        // holds the stored row's id. An id of -1 means the insert failed.
        readingModel.setId(database.insertCompassReading(readingModel));

        // If we successfully inserted the compass reading
        if(readingModel.getId() != -1)
        {
            // Pass the reading model to the fragment and add the fragment to the view
            CompassReadingItemFragment fragment = new CompassReadingItemFragment();
            Bundle args = new Bundle();
            args.putParcelable("com.evrolio.houseinspector.COMPASS_READING_INTENT", readingModel);
            fragment.setArguments(args);
            activity.getFragmentManager().beginTransaction().add(R.id.compassReadingFragmentsLayout, fragment).commit();

            // Register sensors again if applicable
            if(activity.sensorManager != null)
            {
                activity.sensorManager.registerListener(activity, activity.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
                activity.sensorManager.registerListener(activity, activity.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }
}
