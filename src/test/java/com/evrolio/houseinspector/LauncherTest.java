/*
 * Robolectric tests for the launcher. They cover which fragment MainActivity shows for each
 * licence outcome and for an empty or filled database, adding a property through the form, the
 * ordering of properties by rating, and deleting a property together with everything stored for
 * it. Each test resets shared state and starts its own launcher. The static helpers shown,
 * addProperty, list and open are also imported by the inspection and photo tests. addProperty goes
 * through the Add menu item and the form, list lays out the shown list so its rows exist, and open
 * clicks a row to start that property's summary.
 */
package com.evrolio.houseinspector;

import static com.evrolio.houseinspector.TestSupport.count;
import static com.evrolio.houseinspector.TestSupport.hasImage;
import static com.evrolio.houseinspector.TestSupport.idle;
import static com.evrolio.houseinspector.TestSupport.returnResult;
import static com.evrolio.houseinspector.TestSupport.startAllowed;
import static com.evrolio.houseinspector.TestSupport.startNext;
import static com.evrolio.houseinspector.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evrolio.houseinspector.activities.CreatePropertyActivity;
import com.evrolio.houseinspector.activities.MainActivity;
import com.evrolio.houseinspector.activities.ViewPropertyActivity;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.IntroductionFragment;
import com.evrolio.houseinspector.fragments.LicensingFailedFragment;
import com.evrolio.houseinspector.fragments.NoLicenseFragment;
import com.evrolio.houseinspector.fragments.PropertyDetailFragment;
import com.evrolio.houseinspector.structures.CompassReading;
import com.evrolio.houseinspector.structures.InspectionQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Returns whatever fragment fills the launcher's main area; the tests tell the licence and
     * data states apart by its class.
     */
    static Fragment shown(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.main_fragments_layout);
    }

    /** Adds a property through the launcher's Add item and the form, and returns to the list. */
    static void addProperty(MainActivity main, String number, String street, String town, String postcode, String price) {
        // Asserted so that a missing or unhandled Add item fails here rather than at startNext.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_action_add_property));
        CreatePropertyActivity form = startNext(main, CreatePropertyActivity.class);
        ((EditText) form.findViewById(R.id.houseNumberEditText)).setText(number);
        ((EditText) form.findViewById(R.id.streetEditText)).setText(street);
        ((EditText) form.findViewById(R.id.townCityEditText)).setText(town);
        ((EditText) form.findViewById(R.id.zipPostCodeEditText)).setText(postcode);
        EditText priceField = (EditText) form.findViewById(R.id.salePriceEditText);
        priceField.requestFocus();
        priceField.setText(price);
        form.findViewById(R.id.addPropertyButton).performClick();
        // A finishing form means the input was accepted; the empty-fields test checks the opposite
        // case.
        assertTrue(form.isFinishing());
        // The form's result goes back to the launcher before any caller reads the list.
        returnResult(main, form);
    }

    static ListView list(MainActivity main) {
        // A ListView creates row views only during layout, so the list is measured and laid out at
        // a fixed 480 by 800 before getChildAt can return rows.
        ListView list = (ListView) shown(main).getView().findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Opens the summary of the list's row at position. */
    static ViewPropertyActivity open(MainActivity main, int position) {
        ListView list = list(main);
        // The row's position is also passed as its item id in the click.
        list.performItemClick(list.getChildAt(position), position, position);
        return startNext(main, ViewPropertyActivity.class);
    }

    @Test
    public void startedAsAndroidStartsItShowsNoLicence() {
        // The launch intent from TestSupport targets MainActivity.
        assertEquals(MainActivity.class.getName(), TestSupport.launchIntent().getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.launchIntent()).setup().get();
        // Idling runs the work posted during setup before the shown fragment is read.
        idle();

        // Without an allowed licence the no-licence fragment is shown, and the menu has no Add
        // item if it exists at all.
        assertTrue(shown(main) instanceof NoLicenseFragment);
        Menu menu = shadowOf(main).getOptionsMenu();
        assertTrue(menu == null || menu.findItem(R.id.menu_action_add_property) == null);

        // An application error reported with code 0 switches the launcher to the licensing-failed
        // fragment.
        main.applicationError(0);
        idle();
        assertTrue(shown(main) instanceof LicensingFailedFragment);
    }

    @Test
    public void allowedWithEmptyDatabaseShowsThreeIntroductionPages() {
        MainActivity main = startAllowed();

        // An allowed launcher with no properties shows the introduction and offers the Add item;
        // the introduction's view is a ViewPager with three pages.
        assertTrue(shown(main) instanceof IntroductionFragment);
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.menu_action_add_property));
        ViewPager pager = (ViewPager) shown(main).getView();
        assertEquals(3, pager.getAdapter().getCount());
        String[] messages = {
                main.getString(R.string.Introduction_Message_One),
                main.getString(R.string.Introduction_Message_Two),
                main.getString(R.string.Introduction_Message_Three)};
        for (int page = 0; page < 3; page++) {
            // Each page is selected without animation and the pager is laid out so it creates its
            // page views. contains is used because the pager also keeps neighbouring pages in its
            // hierarchy.
            pager.setCurrentItem(page, false);
            pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 480, 800);
            idle();
            assertTrue(texts(pager).contains(messages[page]));
        }
    }

    @Test
    public void addedPropertiesAreListedHighestRatingFirst() {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "ab1 2cd", "250000");
        // After the first property is added, the list fragment replaces the introduction.
        assertTrue(shown(main) instanceof PropertyDetailFragment);
        addProperty(main, "7", "Oak Road", "Shelbyville", "ef3 4gh", "180000");

        // rate the second property three stars on its summary
        ViewPropertyActivity summary = open(main, 1);
        // Row 1 is the second property added, as the street check confirms.
        assertEquals("7 Oak Road", TestSupport.text(summary, R.id.streetTextView));
        View star = summary.findViewById(R.id.threeStarRatingImageView);
        // A bare ACTION_UP touch on the third star is enough to set a rating of three.
        star.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        summary.finish();
        returnResult(main, summary);

        // The rated property now sorts first and shows three stars but not four, with a 50% score;
        // the unrated one follows with no stars.
        ListView list = list(main);
        assertEquals(2, list.getCount());
        List<String> first = texts(list.getChildAt(0));
        assertEquals("7 Oak Road", first.get(0));
        assertEquals("Shelbyville", first.get(1));
        assertEquals(main.getString(R.string.Inspection_Score) + " 50%", first.get(2));
        assertTrue(hasImage(list.getChildAt(0), R.id.propertylist_row_threeStarRatingImage));
        assertFalse(hasImage(list.getChildAt(0), R.id.propertylist_row_fourStarRatingImage));
        assertEquals("12 Elm Street", texts(list.getChildAt(1)).get(0));
        assertFalse(hasImage(list.getChildAt(1), R.id.propertylist_row_oneStarRatingImage));
    }

    @Test
    public void deletedFromTheSummaryRemovesThePropertyAndItsRows() throws Exception {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        addProperty(main, "7", "Oak Road", "Shelbyville", "EF3 4GH", "180000");
        PropertyDatabase db = PropertyDatabase.getInstance();
        // Each property gets one answer, one category result, one compass reading and one image.
        // Property 1's image is a real temporary file so its removal from disk can be checked,
        // while property 2's image is only a path.
        File photo = File.createTempFile("photo", ".jpg");
        for (int id = 1; id <= 2; id++) {
            InspectionQuestion question = new InspectionQuestion();
            question.setId(1);
            question.setAnswered(true);
            db.saveAnswer(question, id);
            db.saveCategoryResult(1, 1, id);
            db.insertCompassReading(new CompassReading(id, "Kitchen", "N"));
            db.insertImage(id == 1 ? photo.getPath() : "other.jpg", id, true);
        }

        // Row 0 is property 1, as its street confirms.
        ViewPropertyActivity summary = open(main, 0);
        assertEquals("12 Elm Street", TestSupport.text(summary, R.id.streetTextView));
        shadowOf(summary).clickMenuItem(R.id.menu_action_delete);
        // Delete asks for confirmation first; the positive button deletes the property, and the
        // summary then finishes.
        assertEquals(main.getString(R.string.Confirm_Property_Delete), TestSupport.dialogMessage());
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(summary.isFinishing());
        returnResult(main, summary);

        // Every table loses property 1's rows, and the photo file is deleted from disk. The key
        // column is pid or prop_id depending on the table.
        assertEquals(0, count("property", "prop_id=1"));
        assertEquals(0, count("answers", "pid=1"));
        assertEquals(0, count("category_results", "pid=1"));
        assertEquals(0, count("compass_readings", "prop_id=1"));
        assertEquals(0, count("property_images", "prop_id=1"));
        assertFalse(photo.exists());
        // Property 2's rows in all four tables survive, and the list shrinks to one row.
        for (String table : new String[]{"answers", "category_results", "property_images"}) {
            assertEquals(1, count(table, (table.equals("property_images") ? "prop_id" : "pid") + "=2"));
        }
        assertEquals(1, count("compass_readings", "prop_id=2"));
        assertEquals(1, list(main).getCount());

        // Deleting the last property sends the launcher back to the introduction.
        summary = open(main, 0);
        shadowOf(summary).clickMenuItem(R.id.menu_action_delete);
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        returnResult(main, summary);
        assertTrue(shown(main) instanceof IntroductionFragment);
    }

    @Test
    public void emptyRequiredFieldsAreFlaggedAndNothingIsSaved() {
        MainActivity main = startAllowed();
        shadowOf(main).clickMenuItem(R.id.menu_action_add_property);
        CreatePropertyActivity form = startNext(main, CreatePropertyActivity.class);
        // The form for a new property hides its Delete button by giving it zero height.
        assertEquals(0, form.findViewById(R.id.deletePropertyButton).getLayoutParams().height);

        form.findViewById(R.id.addPropertyButton).performClick();

        String required = form.getString(R.string.Required_Field);
        // Each of the five required fields carries the Required_Field error, while the optional
        // street line has none.
        for (int id : new int[]{R.id.houseNumberEditText, R.id.streetEditText, R.id.townCityEditText, R.id.zipPostCodeEditText, R.id.salePriceEditText}) {
            assertEquals(required, String.valueOf(((EditText) form.findViewById(id)).getError()));
        }
        assertNull(((EditText) form.findViewById(R.id.streetOptionalEditText)).getError());
        // A toast reports the missing fields, the form stays open and no property row exists; the
        // filter 1 matches every row.
        assertEquals(form.getString(R.string.Required_Fields_Not_Completed), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, count("property", "1"));
    }

    @Test
    public void listRecreatedFromSavedStateStillShowsTheProperties() {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        PropertyDetailFragment recreated = new PropertyDetailFragment();
        // Recreation is imitated by saving the shown fragment's state into a new instance and
        // swapping it in. commitNow applies the swap at once, so the list can be read straight
        // afterwards.
        recreated.setInitialSavedState(main.getFragmentManager().saveFragmentInstanceState(shown(main)));
        main.getFragmentManager().beginTransaction().replace(R.id.main_fragments_layout, recreated).commitNow();
        assertEquals(1, list(main).getCount());
    }

    @Test
    public void reloadingTheListShowsANewRatingOnARowAlreadyShown() {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        // The row is drawn first with no rating, so the reload below has to rebind a row that is
        // already on screen.
        assertFalse(hasImage(list(main).getChildAt(0), R.id.propertylist_row_oneStarRatingImage));

        // Rating 2 is written for property 1 straight into the database, not through the summary.
        PropertyDatabase.getInstance().updateRating(2, 1);
        ((PropertyDetailFragment) shown(main)).reloadProperties();
        assertTrue(hasImage(list(main).getChildAt(0), R.id.propertylist_row_twoStarRatingImage));
    }
}
