/*
 * Shows one inspection category for a property: its icon, street, description, running score and
 * notes, with one question fragment per stored question. onCreate reads the category and property
 * from the launching intent and, on first creation only, adds a question fragment for each
 * question that PropertyDatabase loads for this category and group id. Each answer reported
 * through onInspectionQuestionAnswered is saved, and its correction is added to the stored
 * category result, which is then shown as a scaled percentage. The options menu starts a photo
 * capture, whose result is stored against this category, or opens the gallery with this category's
 * ids.
 */
package com.evrolio.houseinspector.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.InspectionQuestionItemFragment;
import com.evrolio.houseinspector.fragments.OnInspectionQuestionItemFragmentListener;
import com.evrolio.houseinspector.structures.InspectionCategory;
import com.evrolio.houseinspector.structures.InspectionQuestion;
import com.evrolio.houseinspector.structures.PhotoCapture;
import com.evrolio.houseinspector.structures.PropertyDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Used to display all the questions and answers for a particular InspectionCategory
 */
public class InspectionActivity extends AppCompatActivity implements OnInspectionQuestionItemFragmentListener {
    /**
     * Set from the launching intent in onCreate and cleared in onDestroy; its id and group id key
     * every database read and write in this activity, and the group id is the property id set by
     * ViewPropertyActivity.
     */
    InspectionCategory category;
    private PropertyDetail propertyDetail;
    /**
     * Counts the question fragments added on first creation; a recreated instance does not add
     * fragments, so the count stays 0 there.
     */
    private int questionCount;

    /**
     * Does nothing when category is null, and is only called after onCreate has checked both
     * category and propertyDetail. The score line passes the stored raw result through
     * scaleProgress, so the percentage shown depends on that scaling and not on the raw sum.
     */
    private void refreshViews() {
        if (category != null) {
            ImageView imageView = (ImageView) findViewById(R.id.inspectionCategoryIconImageView);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), category.getHeadingImageId()));
            TextView textView = (TextView) findViewById(R.id.inspectionCategoryStreetTextView);
            textView.setText(propertyDetail.getStreetNumber() + " " + propertyDetail.getStreetName());
            textView = (TextView) findViewById(R.id.inspectionCategoryDescriptionTextView);
            textView.setText(category.getDescription());
            int currentScore = PropertyDatabase.getInstance().getCategoryResult(category.getId(), category.getGroupId());
            textView = (TextView) findViewById(R.id.inspectionCategoryScoreTextView);
            textView.setText(getResources().getText(R.string.Score) + " " + Integer.toString(category.scaleProgress(currentScore)) + "%");
            String notes = PropertyDatabase.getInstance().getCategoryNotes(category.getId(), category.getGroupId());
            EditText notesView = (EditText) findViewById(R.id.inspectionCategoryNotesEditText);
            // A category with no saved notes gives null, which is shown as an empty field.
            notesView.setText(notes == null ? "" : notes);
        }
    }

    /**
     * The answer is saved first, then the stored result is read back and correction is added
     * before it is written again, e.g. a stored 3 with correction -1 is saved as 2 and shown as
     * scaleProgress(2). The label is recomputed from the same sum rather than by rereading the
     * database.
     */
    @Override
    public void onInspectionQuestionAnswered(InspectionQuestion question, int correction) {
        PropertyDatabase.getInstance().saveAnswer(question, category.getGroupId());
        int currentScore = PropertyDatabase.getInstance().getCategoryResult(category.getId(), category.getGroupId());
        PropertyDatabase.getInstance().saveCategoryResult(correction + currentScore, category.getId(), category.getGroupId());
        TextView textView = (TextView) findViewById(R.id.inspectionCategoryScoreTextView);
        textView.setText(getResources().getText(R.string.Score) + " " + Integer.toString(category.scaleProgress(currentScore + correction)) + "%");
    }

    /**
     * Other request codes are ignored; a capture that PhotoCapture reports as 1 is stored under
     * this property and category with false as the last argument, while ViewPropertyActivity can
     * pass true for a property's first image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the photo capture
        if (requestCode == 1) {
            if (PhotoCapture.checkCaptureResult(resultCode, data) == 1) {
                PropertyDatabase.getInstance(this).insertImage(PhotoCapture.getPhotoPath(), category.getGroupId(), category.getId(), false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection);
        Intent intent = getIntent();
        category = intent.getParcelableExtra("com.evrolio.houseinspector.INSPECTION_CATEGORY_INTENT");
        // Without a category, or without a property below, no fragments or watcher are added and
        // the screen stays at its bare layout.
        if (category != null) {
            propertyDetail = intent.getParcelableExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT");
            if (propertyDetail != null) {
                setTitle(category.getName());
                // After recreation the fragment manager restores the question fragments already
                // added, so adding them again would show each question twice.
                if (savedInstanceState == null) {
                    questionCount = 0;
                    List<InspectionQuestion> questions = PropertyDatabase.getInstance().loadQuestions(category.getId(), category.getGroupId());
                    Iterator<InspectionQuestion> iterator = questions.iterator();
                    while (iterator.hasNext()) {
                        InspectionQuestion question = iterator.next();
                        questionCount += 1;
                        InspectionQuestionItemFragment questionItemFragment = new InspectionQuestionItemFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.evrolio.houseinspector.INSPECTION_QUESTION_INTENT", question);
                        questionItemFragment.setArguments(bundle);
                        // Each question is committed in its own transaction, in the order the list
                        // was loaded.
                        getFragmentManager().beginTransaction().add(R.id.inspection_questions_fragments_layout, questionItemFragment).commit();
                    }
                }
                // The watcher is added on every creation, so notes edited after recreation are saved.
                EditText notesView = (EditText) findViewById(R.id.inspectionCategoryNotesEditText);
                notesView.addTextChangedListener(new NotesTextWatcher(this));
                // The watcher is attached before refreshViews sets the stored notes, so that
                // setText also reaches the watcher.
                refreshViews();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inspection_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        category = null;
        questionCount = 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.menu_action_take_photo:
                // The name joins JPEG_, the group id and a yyyyMMdd_HHmmss stamp with no
                // separator, so group id 7 gives a name starting JPEG_7 and then the stamp digits.
                String photoName = "JPEG_" + category.getGroupId() + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                PhotoCapture.takePhoto(this, photoName);
                consumed = true;
                break;
            case R.id.menu_action_view_gallery:
                Intent intent = new Intent(this, ImageGalleryActivity.class);
                // Unlike ViewPropertyActivity, which passes only the property id, this also passes
                // the category id.
                intent.putExtra("com.evrolio.houseinspector.PROPERTY_ID_INTENT", category.getGroupId());
                intent.putExtra("com.evrolio.houseinspector.CATEGORY_ID_INTENT", category.getId());
                startActivity(intent);
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
