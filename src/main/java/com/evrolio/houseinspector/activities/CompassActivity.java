/*
 * Shows a live compass and manages the saved compass readings of one property. Accelerometer and
 * magnetometer events arrive in onSensorChanged, which keeps the latest values of each. Once both
 * exist, updateOrientation turns them into a heading, smooths it with a median over the last seven
 * values, sets the direction label and rotates the face image. Saved readings for the property id
 * in the intent are shown as one fragment each; selecting one asks to delete it, and the menu or
 * button asks for a location name to save the current label as a new reading. Sensor listening
 * stops while these dialogs open and in onPause, and is registered again in onResume.
 */
package com.evrolio.houseinspector.activities;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.CompassReadingItemFragment;
import com.evrolio.houseinspector.fragments.OnCompassReadingItemFragmentListener;
import com.evrolio.houseinspector.structures.CompassReading;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CompassActivity extends AppCompatActivity implements SensorEventListener, OnCompassReadingItemFragmentListener {
    /**
     * Set in onCreate and cleared in onDestroy; most methods check it for null before use.
     */
    SensorManager sensorManager;

    private ImageView faceImage;
    private TextView directionText;

    /**
     * Last rotation applied to the face, in degrees, used as the start angle of the next
     * animation.
     */
    private float currentRotation;
    /**
     * Latest accelerometer and magnetometer values; updateOrientation runs only after both have
     * been received.
     */
    private float[] gravityValues;
    private float[] geomagneticValues;
    /**
     * Up to seven recent azimuths, oldest first, used for median smoothing.
     */
    private Queue<Float> recentHeadings;
    /**
     * Holds -1 when the intent carries no property id.
     */
    int propertyId;

    /**
     * Maps a heading in degrees to one of eight points, each 45 degrees wide and centred on its
     * direction: 30 gives NE, and both 350 and 10 give N. Exact boundaries go to the cardinal
     * points (22.5 is N, 67.5 is E), and anything left unmatched, such as 300, is NW.
     */
    private void updateDirectionLabel(float rotation) {

        if (directionText != null) {
            if (rotation >= 337.5 || rotation <= 22.5) {
                directionText.setText("N");
            } else if (rotation > 22.5 && rotation < 67.5) {
                directionText.setText("NE");
            } else if (rotation >= 67.5 && rotation <= 112.5) {
                directionText.setText("E");
            } else if (rotation > 112.5 && rotation < 157.5) {
                directionText.setText("SE");
            } else if (rotation >= 157.5 && rotation <= 202.5) {
                directionText.setText("S");
            } else if (rotation > 202.5 && rotation < 247.5) {
                directionText.setText("SW");
            } else if (rotation >= 247.5 && rotation <= 292.5) {
                directionText.setText("W");
            } else {
                directionText.setText("NW");
            }
        }

    }

    private void updateOrientation() {
        float[] rotationMatrix = new float[9];
        // getRotationMatrix returns false when the readings can't give a rotation, for instance in
        // free fall; that frame is then skipped and the face stays where it is.
        boolean rotationOK = SensorManager.getRotationMatrix(rotationMatrix,
                new float[9], gravityValues, geomagneticValues);

        if (rotationOK) {
            float[] orientationValues = new float[3];
            SensorManager.getOrientation(rotationMatrix, orientationValues);

            // getOrientation gives azimuth in radians from -pi to pi, so after conversion it is
            // shifted into 0 to 360; -30 becomes 330.
            float azimuth = (float) Math.toDegrees(orientationValues[0]);

            if (azimuth < 0) {
                azimuth += 360.0f;
            }

            // Bodge to round the compass heading if we don't have a full buffer of recent
            // values (the compass can seem a little jumpy at the beginning)
            float heading = Math.round(azimuth);

            // The oldest value is dropped before adding, so the queue never holds more than seven.
            if (recentHeadings.size() == 7) {
                recentHeadings.remove();
            }

            // The raw azimuth is buffered, not the rounded value.
            recentHeadings.add(azimuth);

            // With a full buffer, use the median of the recent headings
            if (recentHeadings.size() == 7) {
                // The middle of seven sorted values (index 3) is the median: for 88, 90, 91, 89,
                // 250, 90, 92 it is 90, so one stray value does not move the needle.
                Float[] recentHeadingsArray = new Float[7];
                recentHeadings.toArray(recentHeadingsArray);
                Arrays.sort(recentHeadingsArray);
                heading = recentHeadingsArray[3];
            }

            updateDirectionLabel(heading);

            // The face turns opposite to the heading so that north on the image points north: a
            // heading of 90 rotates it to 270.
            float newRotation = 360 - heading;

            RotateAnimation rotation = new RotateAnimation(currentRotation, newRotation,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            // A 1 ms animation with fill-after sets the new angle almost at once and keeps it
            // after the animation ends.
            rotation.setDuration(1);
            rotation.setFillAfter(true);

            faceImage.startAnimation(rotation);

            // Remembered so the next animation starts from the angle just applied.
            currentRotation = newRotation;
        }
    }

    private void showTakeReadingDialog() {
        // Hide the introduction text
        RelativeLayout introductionLayout = (RelativeLayout)findViewById(R.id.compassIntroductionLayout);
        introductionLayout.setVisibility(View.GONE);

        // Unregister the listener from the sensor manager to avoid further updates
        if (sensorManager != null) {
            // Stopping updates freezes the label, so the heading saved is the one read below when
            // the dialog opened.
            sensorManager.unregisterListener(this);
        }

        final EditText input = new EditText(this);
        // Captured now and passed to the save listener along with the location field.
        String currentCompassHeading = directionText.getText().toString();

        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setHint(getString(R.string.Location));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.Take_Compass_Reading_Title));
        alertDialog.setMessage(getResources().getString(R.string.Take_Compass_Reading_Message));
        alertDialog.setView(input);

        // The positive button's listener gets the activity, the input field and the captured
        // heading; the negative button and cancel each get a listener given only the activity.
        alertDialog.setPositiveButton(android.R.string.yes, new SaveReadingClickListener(this, input, currentCompassHeading));
        alertDialog.setNegativeButton(android.R.string.no, new ResumeSensorsClickListener(this));
        alertDialog.setOnCancelListener(new ResumeSensorsCancelListener(this));
        alertDialog.show();
    }

    /**
     * Runs when a reading's fragment is selected. It stops sensor updates and asks to confirm
     * deletion, handing the reading and its fragment to the delete listener.
     */
    @Override
    public void onCompassReadingSelected(CompassReading compassReading, CompassReadingItemFragment fragment) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.Confirm));
        alertDialog.setMessage(getResources().getString(R.string.Confirm_Compass_Reading_Delete));
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setPositiveButton(android.R.string.yes, new DeleteReadingClickListener(this, compassReading, fragment));

        alertDialog.setNegativeButton(android.R.string.no, new ResumeSensorsButtonClickListener(this));
        alertDialog.setOnCancelListener(new ResumeSensorsDismissListener(this));
        alertDialog.show();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        setTitle(getString(R.string.Compass));

        // Defaults to -1 if the intent has no property id.
        propertyId = getIntent().getIntExtra("com.evrolio.houseinspector.PROPERTY_ID_INTENT", -1);

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        recentHeadings = new LinkedList<>();

        faceImage = (ImageView)findViewById(R.id.compassFaceImageView);
        directionText = (TextView)findViewById(R.id.compassDirectionTextView);
        currentRotation = 0f;

        // On recreation the fragment manager restores the reading fragments itself, so they are
        // added only on a fresh start. The introduction is shown only when the property has no
        // saved readings.
        if (savedInstanceState == null) {
            List<CompassReading> readings = PropertyDatabase.getInstance(this).loadCompassReadings(propertyId);
            if (readings != null && readings.size() > 0) {
                for (CompassReading reading : readings) {
                    CompassReadingItemFragment fragment = new CompassReadingItemFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("com.evrolio.houseinspector.COMPASS_READING_INTENT", reading);
                    fragment.setArguments(args);
                    // Each fragment gets one reading through its arguments and is appended to the
                    // layout in load order.
                    getFragmentManager().beginTransaction().add(R.id.compassReadingFragmentsLayout, fragment).commit();
                }
            } else {
                RelativeLayout introductionLayout = (RelativeLayout)findViewById(R.id.compassIntroductionLayout);
                introductionLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compass_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks before the fields they use are cleared below.
        sensorManager.unregisterListener(this);

        sensorManager = null;
        faceImage = null;
        directionText = null;
        currentRotation = 0f;
        recentHeadings = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnResult;

        switch (id) {
            case R.id.menu_action_take_reading:
                showTakeReadingDialog();
                returnResult = true;
                break;
            default:
                returnResult = super.onOptionsItemSelected(item);
                break;
        }

        return returnResult;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (sensorManager != null) {
            Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // Magnetometer at game rate and accelerometer at fastest rate; both feed
            // onSensorChanged.
            sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }


    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorManager != null) {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Any event not from the default accelerometer is taken as magnetic field data, since
            // only these two sensors are registered in onResume.
            if (event.sensor.equals(accelerometerSensor)) {
                gravityValues = event.values;
            } else {
                geomagneticValues = event.values;
            }

            if (gravityValues != null && geomagneticValues != null) {
                updateOrientation();
            }

        }
    }

    public void takeReadingButton_Clicked(View view) {
        showTakeReadingDialog();
    }

    public void introductionContinueButton_Clicked(View view) {
        RelativeLayout introductionLayout = (RelativeLayout)findViewById(R.id.compassIntroductionLayout);
        introductionLayout.setVisibility(View.GONE);
    }
}
