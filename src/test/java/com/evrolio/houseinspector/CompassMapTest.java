/*
 * Robolectric tests for the compass and map screens of a property. setUp resets the shared state
 * and registers an accelerometer and a magnetometer with the shadow SensorManager. face() then
 * feeds those sensors synthetic events for a chosen heading. Readings are checked in the listed
 * fragments and in the compass_readings table, both for the property they belong to and across
 * restarts. The map test replaces the platform Geocoder through a shadow and checks the query it
 * receives, the marker and the camera, then the not-found dialog.
 */
package com.evrolio.houseinspector;

import static com.evrolio.houseinspector.LauncherTest.addProperty;
import static com.evrolio.houseinspector.LauncherTest.open;
import static com.evrolio.houseinspector.TestSupport.count;
import static com.evrolio.houseinspector.TestSupport.idle;
import static com.evrolio.houseinspector.TestSupport.startAllowed;
import static com.evrolio.houseinspector.TestSupport.startNext;
import static com.evrolio.houseinspector.TestSupport.text;
import static com.evrolio.houseinspector.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.evrolio.houseinspector.activities.CompassActivity;
import com.evrolio.houseinspector.activities.MapViewActivity;
import com.evrolio.houseinspector.activities.ViewPropertyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CompassMapTest {
    /** The platform geocoder, given the addresses it finds. */
    @Implements(Geocoder.class)
    public static class GeocoderWithAddresses {
        static final List<Address> addresses = new ArrayList<>();
        static String asked;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            asked = name;
            // Returns a copy, so clearing the list later does not change what an activity already
            // received.
            return new ArrayList<>(addresses);
        }
    }

    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // send() looks sensors up by type with getDefaultSensor, so both sensors must be
        // registered before any event is sent.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    private void send(int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
    }

    /** The device lies flat with its top towards heading degrees, times events of each sensor. */
    private void face(double heading, int times) {
        // Gravity along z means the device lies flat. The horizontal field of strength 20 is
        // rotated by the heading: heading 0 gives (0, 20), field along the device top (north), and
        // heading 90 gives (-20, 0), which the compass shows as E.
        double radians = Math.toRadians(heading);
        for (int i = 0; i < times; i++) {
            send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
            send(Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(radians)), (float) (20 * Math.cos(radians)), -40f);
        }
    }

    /**
     * Readings are filed under this property id, which is what lets the test tell property 1 and
     * property 2 apart.
     */
    private static CompassActivity compassFor(int propertyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompassActivity.class);
        intent.putExtra("com.evrolio.houseinspector.PROPERTY_ID_INTENT", propertyId);
        return Robolectric.buildActivity(CompassActivity.class, intent).setup().get();
    }

    /**
     * Starts a licensed main screen, adds one property and opens its summary at list index 0.
     */
    private ViewPropertyActivity summary() {
        com.evrolio.houseinspector.activities.MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        return open(main, 0);
    }

    private void takeReading(CompassActivity compass, String location) {
        shadowOf(compass).clickMenuItem(R.id.menu_action_take_reading);
        // While the location dialog is open the activity is no longer listening to the sensors.
        // Confirming it starts listening again.
        assertFalse(shadowOf(sensors).hasListener(compass));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(location);
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(sensors).hasListener(compass));
    }

    @Test
    public void compassFromTheSummaryFollowsTheSensors() {
        ViewPropertyActivity summary = summary();
        ViewGroup tools = (ViewGroup) summary.findViewById(R.id.tools_fragments_layout);
        assertEquals(List.of(summary.getString(R.string.Compass)), texts(tools));
        tools.getChildAt(0).performClick();
        CompassActivity compass = startNext(summary, CompassActivity.class);

        View introduction = compass.findViewById(R.id.compassIntroductionLayout);
        assertEquals(View.VISIBLE, introduction.getVisibility());
        // Passing null as the view is enough for this handler.
        compass.introductionContinueButton_Clicked(null);
        assertEquals(View.GONE, introduction.getVisibility());

        face(90, 1);
        assertEquals("E", text(compass, R.id.compassDirectionTextView));
        assertNotNull(compass.findViewById(R.id.compassFaceImageView).getAnimation());
    }

    @Test
    public void readingsAreSavedListedAgainPerPropertyAndDeleted() {
        CompassActivity compass = compassFor(1);
        face(90, 1);
        takeReading(compass, "Kitchen");
        // A location of only spaces is listed as Unknown_Location. The table count checks only the
        // Kitchen row.
        takeReading(compass, "  ");
        assertEquals(1, count("compass_readings", "prop_id=1 AND location='Kitchen' AND reading='E'"));
        ViewGroup readings = (ViewGroup) compass.findViewById(R.id.compassReadingFragmentsLayout);
        assertEquals(List.of("Kitchen", "E", compass.getString(R.string.Unknown_Location), "E"), texts(readings));

        // A new activity for the same property loads both readings from the database and keeps the
        // introduction hidden.
        CompassActivity reopened = compassFor(1);
        ViewGroup listed = (ViewGroup) reopened.findViewById(R.id.compassReadingFragmentsLayout);
        assertEquals(2, listed.getChildCount());
        assertEquals(View.GONE, reopened.findViewById(R.id.compassIntroductionLayout).getVisibility());
        assertEquals(0, ((ViewGroup) compassFor(2).findViewById(R.id.compassReadingFragmentsLayout)).getChildCount());

        // The negative button keeps the reading. The positive button removes it from both the list
        // and the table.
        listed.getChildAt(0).performClick();
        assertEquals(reopened.getString(R.string.Confirm_Compass_Reading_Delete), TestSupport.dialogMessage());
        TestSupport.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, listed.getChildCount());
        listed.getChildAt(0).performClick();
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, listed.getChildCount());
        assertEquals(0, count("compass_readings", "location='Kitchen'"));
    }

    @Test
    public void compassPointChangesAtEachBoundaryAndWrapsAtNorth() {
        CompassActivity compass = compassFor(1);
        // Each compass point covers 45 degrees centred on its multiple of 45, so 22 is still N and
        // 23 is NE. 338 to 359 and 0 to 22 wrap round to N.
        Object[][] cases = {
                {22, "N"}, {23, "NE"}, {67, "NE"}, {68, "E"}, {112, "E"}, {113, "SE"}, {157, "SE"}, {158, "S"},
                {202, "S"}, {203, "SW"}, {247, "SW"}, {248, "W"}, {292, "W"}, {293, "NW"}, {337, "NW"}, {338, "N"},
                {350, "N"}, {10, "N"}};
        for (Object[] c : cases) {
            // Each case sends seven event pairs, the same count the median test uses to settle on
            // a heading.
            face((Integer) c[0], 7);
            assertEquals("heading " + c[0], c[1], text(compass, R.id.compassDirectionTextView));
        }
    }

    @Test
    public void oneWildReadingDoesNotMoveTheMedianHeading() {
        CompassActivity compass = compassFor(1);
        face(90, 7);
        // A single event at the opposite heading, against seven at 90, leaves the median at E.
        face(270, 1);
        assertEquals("E", text(compass, R.id.compassDirectionTextView));
    }

    @Test
    @Config(shadows = GeocoderWithAddresses.class)
    public void mapMarksTheGeocodedAddressOrSaysItIsNotFound() {
        Address address = new Address(Locale.US);
        address.setLatitude(51.5);
        address.setLongitude(-0.1);
        GeocoderWithAddresses.addresses.clear();
        GeocoderWithAddresses.addresses.add(address);
        ViewPropertyActivity summary = summary();
        ((ViewGroup) summary.findViewById(R.id.function_fragments_layout)).getChildAt(0).performClick();
        MapViewActivity mapView = startNext(summary, MapViewActivity.class);

        // The geocoder query must start with the number and street and end with the town and
        // postcode.
        assertTrue(GeocoderWithAddresses.asked.startsWith("12 Elm Street, "));
        assertTrue(GeocoderWithAddresses.asked.endsWith("Springfield, AB1 2CD"));
        GoogleMap map = ((MapFragment) mapView.getFragmentManager().findFragmentById(R.id.map)).map;
        assertEquals(1, map.markers.size());
        // The marker title joins number and street, then the postcode, without the town.
        assertEquals("12 Elm Street, AB1 2CD", map.markers.get(0).title);
        assertEquals(51.5, map.markers.get(0).position.latitude, 1e-9);
        assertEquals(-0.1, map.camera.target.longitude, 1e-9);
        assertEquals(16f, map.camera.zoom, 0f);

        GeocoderWithAddresses.addresses.clear();
        // A second map activity is built from the same intent with the geocoder now finding
        // nothing. idle() lets posted work finish before the latest dialog is read.
        MapViewActivity notFound = Robolectric.buildActivity(MapViewActivity.class, mapView.getIntent()).setup().get();
        idle();
        assertEquals(notFound.getString(R.string.Unable_to_Find_Address_Title),
                String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle()));
        assertEquals(notFound.getString(R.string.Unable_to_Find_Address_Message), TestSupport.dialogMessage());
    }
}
