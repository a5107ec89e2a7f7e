/*
 * Robolectric tests for the inspection screen of one property. Before each test the shared state
 * is reset, the launcher is started, one property is added through the form and its summary is
 * opened. The database queries below expect that property to have id 1. Each test clicks a
 * category row to start InspectionActivity, presses the Yes or No buttons or types notes, and then
 * checks both the screen and the rows in PropertyDatabase. Scores reach the summary and the
 * launcher list once each screen is finished and its result is handed to the screen that started
 * it.
 */
package com.evrolio.houseinspector;

import static com.evrolio.houseinspector.LauncherTest.addProperty;
import static com.evrolio.houseinspector.LauncherTest.list;
import static com.evrolio.houseinspector.LauncherTest.open;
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

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.evrolio.houseinspector.activities.ImageGalleryActivity;
import com.evrolio.houseinspector.activities.InspectionActivity;
import com.evrolio.houseinspector.activities.MainActivity;
import com.evrolio.houseinspector.activities.ViewPropertyActivity;
import com.evrolio.houseinspector.database.PropertyDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InspectionTest {
    private MainActivity main;
    private ViewPropertyActivity summary;

    @Before
    public void setUp() throws Exception {
        // Reset comes first so no rows from an earlier test remain; the queries below rely on the
        // added property getting id 1.
        TestSupport.reset();
        main = startAllowed();
        addProperty(main, "12", "Elm Street", "Springfield", "AB1 2CD", "250000");
        summary = open(main, 0);
    }

    /**
     * Clicks the category row at index on the summary and returns the InspectionActivity that the
     * click started; index 0 is the category the first test sees titled Exterior.
     */
    static InspectionActivity openCategory(ViewPropertyActivity summary, int index) {
        ((ViewGroup) summary.findViewById(R.id.inspection_category_fragments_layout)).getChildAt(index).performClick();
        return startNext(summary, InspectionActivity.class);
    }

    /**
     * Finds the row at position question in the inspection's question list and returns its Yes or
     * No toggle, chosen by id.
     */
    static ToggleButton toggle(Activity inspection, int question, int id) {
        ViewGroup questions = (ViewGroup) inspection.findViewById(R.id.inspection_questions_fragments_layout);
        return (ToggleButton) questions.getChildAt(question).findViewById(id);
    }

    @Test
    public void inspectionResultsShowOnTheSummaryAndTheList() {
        InspectionActivity inspection = openCategory(summary, 0);
        assertEquals("Exterior", inspection.getTitle().toString());
        assertEquals("12 Elm Street", text(inspection, R.id.inspectionCategoryStreetTextView));
        // The Exterior screen shows the property's number and street and lists four questions.
        assertEquals(4, ((ViewGroup) inspection.findViewById(R.id.inspection_questions_fragments_layout)).getChildCount());

        toggle(inspection, 0, R.id.yesToggleButton).performClick();
        // One Yes raises the category result to 1, shown as 62%; the next test shows a result of
        // -1 as 38% and a result of 2 as 75%.
        assertEquals(inspection.getString(R.string.Score) + " 62%", text(inspection, R.id.inspectionCategoryScoreTextView));
        // The inspection is finished and its result is handed back before the summary is read,
        // which is the same order a back press gives.
        inspection.finish();
        returnResult(summary, inspection);

        ViewGroup categories = (ViewGroup) summary.findViewById(R.id.inspection_category_fragments_layout);
        // In a category row the second text is that category's percentage; the summary's property
        // score moves to 52% along with it.
        assertEquals("62%", texts(categories.getChildAt(0)).get(1));
        assertEquals("52%", text(summary, R.id.propertyScoreTextView));
        summary.finish();
        returnResult(main, summary);
        assertEquals(main.getString(R.string.Inspection_Score) + " 52%", texts(list(main).getChildAt(0)).get(2));
    }

    @Test
    public void answersAreSetSwitchedClearedAndShownAgain() {
        InspectionActivity inspection = openCategory(summary, 0);
        PropertyDatabase db = PropertyDatabase.getInstance();

        toggle(inspection, 0, R.id.yesToggleButton).performClick();
        // The first question has qid 1. A Yes stores one answer row with answer 1 and sets the
        // category result for property 1 to 1.
        assertEquals(1, count("answers", "qid=1 AND pid=1 AND answer=1"));
        assertEquals(1, db.getCategoryResult(1, 1));

        // Pressing No on an answered question replaces its row rather than adding a second one,
        // flips the result to -1 and unchecks Yes.
        toggle(inspection, 0, R.id.noToggleButton).performClick();
        assertEquals(1, count("answers", "qid=1 AND pid=1 AND answer=0"));
        assertEquals(-1, db.getCategoryResult(1, 1));
        assertFalse(toggle(inspection, 0, R.id.yesToggleButton).isChecked());
        assertEquals(inspection.getString(R.string.Score) + " 38%", text(inspection, R.id.inspectionCategoryScoreTextView));

        // Pressing the checked No again clears the answer: the row is deleted, the result goes
        // back to 0 and neither button stays checked.
        toggle(inspection, 0, R.id.noToggleButton).performClick();
        assertEquals(0, count("answers", "qid=1"));
        assertEquals(0, db.getCategoryResult(1, 1));
        assertFalse(toggle(inspection, 0, R.id.noToggleButton).isChecked());

        toggle(inspection, 1, R.id.yesToggleButton).performClick();
        toggle(inspection, 2, R.id.noToggleButton).performClick();
        inspection.finish();
        returnResult(summary, inspection);
        // Reopening builds the screen from the stored answers, so the checks on questions 1 and 2
        // come back and question 0 stays blank.
        InspectionActivity reopened = openCategory(summary, 0);
        assertTrue(toggle(reopened, 1, R.id.yesToggleButton).isChecked());
        assertTrue(toggle(reopened, 2, R.id.noToggleButton).isChecked());
        assertFalse(toggle(reopened, 0, R.id.yesToggleButton).isChecked() || toggle(reopened, 0, R.id.noToggleButton).isChecked());
        // question 3 counts a No as +1: the result is 1 + 1
        assertEquals(reopened.getString(R.string.Score) + " 75%", text(reopened, R.id.inspectionCategoryScoreTextView));
    }

    @Test
    public void notesAreStoredPerCategoryAndProperty() {
        InspectionActivity inspection = openCategory(summary, 0);
        ((EditText) inspection.findViewById(R.id.inspectionCategoryNotesEditText)).setText("Cracked render");
        assertEquals("Cracked render", PropertyDatabase.getInstance().getCategoryNotes(1, 1));
        inspection.finish();
        returnResult(summary, inspection);
        assertEquals("Cracked render", text(openCategory(summary, 0), R.id.inspectionCategoryNotesEditText));

        summary.finish();
        returnResult(main, summary);
        // A second property gets its own notes: they start empty, and writing them leaves property
        // 1's note alone. The second argument of getCategoryNotes follows the property.
        addProperty(main, "7", "Oak Road", "Shelbyville", "EF3 4GH", "180000");
        ViewPropertyActivity other = open(main, 1);
        InspectionActivity otherInspection = openCategory(other, 0);
        assertEquals("", text(otherInspection, R.id.inspectionCategoryNotesEditText));
        ((EditText) otherInspection.findViewById(R.id.inspectionCategoryNotesEditText)).setText("Fine");
        assertEquals("Cracked render", PropertyDatabase.getInstance().getCategoryNotes(1, 1));
        assertEquals("Fine", PropertyDatabase.getInstance().getCategoryNotes(1, 2));
    }

    @Test
    public void notesEditedAfterTheScreenIsRecreatedAreStored() {
        // A fresh screen is built from the inspection's own intent and then recreated, so the
        // notes field below belongs to the rebuilt activity; its edits must still reach the
        // database.
        ActivityController<InspectionActivity> controller = Robolectric.buildActivity(InspectionActivity.class, openCategory(summary, 0).getIntent()).setup();
        controller.recreate();
        ((EditText) controller.get().findViewById(R.id.inspectionCategoryNotesEditText)).setText("Loose gutter");
        assertEquals("Loose gutter", PropertyDatabase.getInstance().getCategoryNotes(1, 1));
    }

    @Test
    public void categoryPhotoIsStoredWithItsCategoryAndShownInItsGallery() throws Exception {
        TestSupport.installCamera();
        // A photo is taken from the summary first, so the category count below shows that summary
        // photos are kept apart from category photos.
        TestSupport.capturePhoto(summary, R.id.menu_action_take_photo, new byte[]{1, 2, 3}, Activity.RESULT_OK);
        InspectionActivity inspection = openCategory(summary, 1);
        TestSupport.capturePhoto(inspection, R.id.menu_action_take_photo, new byte[]{4, 5, 6}, Activity.RESULT_OK);
        // The photo taken in the second category is stored with cat_id 2, and it is the only row
        // that matches.
        assertEquals(1, count("property_images", "prop_id=1 AND cat_id=2"));

        shadowOf(inspection).clickMenuItem(R.id.menu_action_view_gallery);
        ImageGalleryActivity gallery = startNext(inspection, ImageGalleryActivity.class);
        GridView grid = (GridView) gallery.findViewById(R.id.grid);
        // The gallery opened from the category holds one image, its own, and not the summary's.
        assertEquals(1, grid.getAdapter().getCount());
    }
}
