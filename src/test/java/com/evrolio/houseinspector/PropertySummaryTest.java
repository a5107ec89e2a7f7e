/*
 * Robolectric tests for the property summary screen: its display of a stored property, star
 * rating, edit and delete flows, price formatting and the list's inspection score. Each test
 * starts from the state TestSupport.reset prepares, with the default locale switched to US and
 * restored afterwards. Most tests work as a user would. They start the launcher with startAllowed,
 * add a property through LauncherTest.addProperty and open it. They then follow the intents each
 * screen sends with startNext and hand results back with returnResult. Assertions read both the
 * views and what PropertyDatabase or the raw database file holds.
 */
package com.evrolio.houseinspector;

import static com.evrolio.houseinspector.LauncherTest.addProperty;
import static com.evrolio.houseinspector.LauncherTest.list;
import static com.evrolio.houseinspector.LauncherTest.open;
import static com.evrolio.houseinspector.TestSupport.colour;
import static com.evrolio.houseinspector.TestSupport.count;
import static com.evrolio.houseinspector.TestSupport.returnResult;
import static com.evrolio.houseinspector.TestSupport.startAllowed;
import static com.evrolio.houseinspector.TestSupport.startNext;
import static com.evrolio.houseinspector.TestSupport.text;
import static com.evrolio.houseinspector.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.evrolio.houseinspector.activities.CreatePropertyActivity;
import com.evrolio.houseinspector.activities.MainActivity;
import com.evrolio.houseinspector.activities.ViewPropertyActivity;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.structures.PropertyDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PropertySummaryTest {
    /**
     * The JVM-wide default locale from before the test, kept so tearDown can put it back and the
     * US setting does not leak into other test classes.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        // Initialises the database for this app, drops the cached image queue and makes async
        // tasks run inline, so image loads finish within the calling step.
        TestSupport.reset();
        locale = Locale.getDefault();
        // The price assertions expect US currency text, such as "$250,000" with a dollar sign and
        // comma grouping.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void savedPropertyShowsOnItsSummary() {
        PropertyDetail detail = new PropertyDetail();
        detail.setStreetNumber("12");
        detail.setStreetName("Baker's Lane");
        detail.setCity("Springfield");
        detail.setPostcode("AB1 2CD");
        detail.setPrice("$250,000");
        // insertProperty returns the new row's id. The following reload then gives the intent the
        // property as the database returns it, not the hand-built object.
        detail.setId(PropertyDatabase.getInstance().insertProperty(detail));
        detail = (PropertyDetail) PropertyDatabase.getInstance().loadProperties().get(0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPropertyActivity.class);
        intent.putExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT", detail);
        // The summary is built directly from an intent carrying the property as an extra, without
        // going through the launcher's list.
        ViewPropertyActivity summary = Robolectric.buildActivity(ViewPropertyActivity.class, intent).setup().get();
        // Runs work posted to the main looper, such as delivered image results, before any view is
        // read.
        TestSupport.idle();

        assertEquals("12 Baker's Lane", text(summary, R.id.streetTextView));
        // No optional street line was set, so the view for it is expected to be collapsed to a
        // maximum height of 0.
        assertEquals(0, ((android.widget.TextView) summary.findViewById(R.id.streetOptionalTextView)).getMaxHeight());
        assertEquals("Springfield", text(summary, R.id.townCityTextView));
        assertEquals("AB1 2CD", text(summary, R.id.zipPostCodeTextView));
        assertEquals("$250,000", text(summary, R.id.salePriceTextView));
        // No category results are saved, so the overall score is the 50% baseline, as in the last
        // test once the categories table is empty.
        assertEquals("50%", text(summary, R.id.propertyScoreTextView));
        assertTrue(TestSupport.hasImage(summary.getWindow().getDecorView(), R.id.propertyCoverImageView));
        assertEquals(summary.getString(R.string.Tap_To_Add_Photo), text(summary, R.id.tapToAddPhotoTextView));
        List<String> functions = texts(summary.findViewById(R.id.function_fragments_layout));
        assertEquals(List.of(summary.getString(R.string.Map), summary.getString(R.string.Photos)), functions);
        // A layout height of 0 on both the tools heading and its container means no tools are
        // offered for this property.
        assertEquals(0, summary.findViewById(R.id.tools_heading_text_view).getLayoutParams().height);
        assertEquals(0, summary.findViewById(R.id.tools_fragments_layout).getLayoutParams().height);
        ViewGroup categories = (ViewGroup) summary.findViewById(R.id.inspection_category_fragments_layout);
        // Six inspection category rows are expected, and the first one reads Exterior at 50% with
        // an icon.
        assertEquals(6, categories.getChildCount());
        assertEquals(List.of("Exterior", "50%"), texts(categories.getChildAt(0)));
        assertTrue(TestSupport.hasImage(categories.getChildAt(0), R.id.categoryIconImageView));
    }

    @Test
    public void tappingAStarStoresTheRatingAndTappingItAgainClearsIt() {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        ViewPropertyActivity summary = open(main, 0);
        View stars = summary.findViewById(R.id.propertyRatingLinearLayout);

        // A single touch-up event at the star's origin stands in for the tap.
        summary.findViewById(R.id.threeStarRatingImageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(3, ((PropertyDetail) PropertyDatabase.getInstance().loadProperties().get(0)).getRating());
        // Colours are sampled at each star's bitmap centre: stars one to three share the filled
        // colour, and star four does not.
        int threeColour = colour(stars, R.id.threeStarRatingImageView);
        assertEquals(threeColour, colour(stars, R.id.oneStarRatingImageView));
        assertFalse(threeColour == colour(stars, R.id.fourStarRatingImageView));

        // Tapping the already chosen star resets the stored rating to 0, so star one then matches
        // the unfilled star five.
        summary.findViewById(R.id.threeStarRatingImageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, ((PropertyDetail) PropertyDatabase.getInstance().loadProperties().get(0)).getRating());
        assertEquals(colour(stars, R.id.fiveStarRatingImageView), colour(stars, R.id.oneStarRatingImageView));
        assertFalse(threeColour == colour(stars, R.id.oneStarRatingImageView));
    }

    @Test
    public void ratingChosenBeforeTheScreenIsRecreatedIsStillShown() {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        // A second summary is built from the intent the launcher sent, held by a controller so
        // that it can be recreated.
        ActivityController<ViewPropertyActivity> controller = Robolectric.buildActivity(ViewPropertyActivity.class, open(main, 0).getIntent()).setup();
        controller.get().findViewById(R.id.fourStarRatingImageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // Destroys and rebuilds the activity. The four-star rating must survive, with stars one
        // and four alike and star five different.
        controller.recreate();
        View stars = controller.get().findViewById(R.id.propertyRatingLinearLayout);
        assertEquals(colour(stars, R.id.oneStarRatingImageView), colour(stars, R.id.fourStarRatingImageView));
        assertFalse(colour(stars, R.id.fourStarRatingImageView) == colour(stars, R.id.fiveStarRatingImageView));
    }

    @Test
    public void editedFieldsAreStoredAndShown() {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        ViewPropertyActivity summary = open(main, 0);

        // The edit menu item makes the summary start the property form in edit mode. This shows in
        // the title, the prefilled fields, the button text and the visible delete button.
        shadowOf(summary).clickMenuItem(R.id.menu_action_edit);
        CreatePropertyActivity form = startNext(summary, CreatePropertyActivity.class);
        assertEquals(form.getString(R.string.Edit_Property), form.getTitle().toString());
        assertEquals("Elm Street", ((EditText) form.findViewById(R.id.streetEditText)).getText().toString());
        assertEquals("$250,000", ((EditText) form.findViewById(R.id.salePriceEditText)).getText().toString());
        assertEquals(form.getString(R.string.Update_Property), ((Button) form.findViewById(R.id.addPropertyButton)).getText().toString());
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, form.findViewById(R.id.deletePropertyButton).getLayoutParams().height);

        ((EditText) form.findViewById(R.id.streetEditText)).setText("Oak Road");
        ((EditText) form.findViewById(R.id.zipPostCodeEditText)).setText("zz9 9zz");
        // Saving finishes the form with a result, and returnResult passes it to the summary, which
        // must refresh its fields.
        form.findViewById(R.id.addPropertyButton).performClick();
        returnResult(summary, form);

        assertEquals("12 Oak Road", text(summary, R.id.streetTextView));
        // The postcode entered as "zz9 9zz" comes back upper-cased both on screen and in the
        // stored row.
        assertEquals("ZZ9 9ZZ", text(summary, R.id.zipPostCodeTextView));
        PropertyDetail stored = (PropertyDetail) PropertyDatabase.getInstance().loadProperties().get(0);
        assertEquals("Oak Road", stored.getStreetName());
        assertEquals("ZZ9 9ZZ", stored.getPostcode());
    }

    @Test
    public void editFormDeleteRemovesThePropertyThroughTheSummary() {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        ViewPropertyActivity summary = open(main, 0);
        shadowOf(summary).clickMenuItem(R.id.menu_action_edit);
        CreatePropertyActivity form = startNext(summary, CreatePropertyActivity.class);

        // Delete first asks for confirmation, and the positive button carries it out.
        form.findViewById(R.id.deletePropertyButton).performClick();
        assertEquals(form.getString(R.string.Confirm_Property_Delete), TestSupport.dialogMessage());
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The form's result reaches the summary, which finishes itself. Its own result is then
        // handed to the launcher.
        returnResult(summary, form);
        assertTrue(summary.isFinishing());
        returnResult(main, summary);

        // A WHERE clause of "1" matches every row, so this counts all properties left, which must
        // be none.
        assertEquals(0, count("property", "1"));
    }

    @Test
    public void priceIsFormattedAsCurrencyWithTheRentalSuffix() {
        MainActivity main = startAllowed();
        shadowOf(main).clickMenuItem(R.id.menu_action_add_property);
        CreatePropertyActivity form = startNext(main, CreatePropertyActivity.class);
        EditText price = (EditText) form.findViewById(R.id.salePriceEditText);
        Switch rental = (Switch) form.findViewById(R.id.isRentalSwitch);

        // Focusing the empty price field seeds it with "$", and losing focus turns "250000" into
        // "$250,000".
        assertTrue(price.requestFocus());
        assertEquals("$", price.getText().toString());
        price.setText("250000");
        price.clearFocus();
        assertEquals("$250,000", price.getText().toString());

        // Checking the rental switch appends the per-month suffix and swaps the hint, and
        // unchecking it undoes both.
        rental.setChecked(true);
        assertEquals("$250,000 " + form.getString(R.string.Per_Month), price.getText().toString());
        assertEquals(form.getString(R.string.Rental_Price_Per_Month), price.getHint().toString());
        rental.setChecked(false);
        assertEquals("$250,000", price.getText().toString());
        assertEquals(form.getString(R.string.Sale_Price), price.getHint().toString());
    }

    @Test
    public void listScoreScalesCategoryResultsAroundFifty() {
        MainActivity main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        // 24 questions in all: results adding up to 12 give 75%
        PropertyDatabase.getInstance().saveCategoryResult(4, 1, 1);
        PropertyDatabase.getInstance().saveCategoryResult(8, 2, 1);
        // An activity result is delivered to the launcher here so it rebuilds its list with the
        // new scores.
        shadowOf(main).callOnActivityResult(0, MainActivity.RESULT_CANCELED, null);
        TestSupport.idle();
        // The third text in the first list row is the score line.
        assertEquals(main.getString(R.string.Inspection_Score) + " 75%", texts(list(main).getChildAt(0)).get(2));

        // Opens the database file directly, at the same path TestSupport.count reads, in
        // read-write mode (flag 0), to empty the categories table behind PropertyDatabase.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                main.getApplicationInfo().dataDir + "/_db", null, 0);
        db.execSQL("DELETE FROM categories");
        db.close();
        shadowOf(main).callOnActivityResult(0, MainActivity.RESULT_CANCELED, null);
        TestSupport.idle();
        // With no category results left, the score falls back to the 50% baseline.
        assertEquals(main.getString(R.string.Inspection_Score) + " 50%", texts(list(main).getChildAt(0)).get(2));
    }
}
