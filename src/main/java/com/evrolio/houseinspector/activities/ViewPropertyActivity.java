/*
 * Shows a summary of one property: its address, cover photo, star rating and overall score, one
 * entry for each inspection category, and function tiles for the map, the photos and, when the
 * device has the needed sensors, a compass. The PropertyDetail comes from the intent, or from the
 * saved state after recreation, and fragments are added only on first creation so that restored
 * ones are not duplicated. Child screens are started for a result under request codes 4 (edit), 8
 * (category inspection), 16 (gallery) and 1 (photo capture). onActivityResult saves edits,
 * rescores after an inspection and stores new photos, then redraws the address and cover, except
 * when the edit screen reports a delete; in that case the PropertyDetail is handed back to this
 * screen's caller and the screen finishes.
 */
package com.evrolio.houseinspector.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.FunctionItemFragment;
import com.evrolio.houseinspector.fragments.InspectionCategoryItemFragment;
import com.evrolio.houseinspector.fragments.OnFunctionSelectedListener;
import com.evrolio.houseinspector.fragments.OnIndexSelectedListener;
import com.evrolio.houseinspector.fragments.OnInspectionCategoryItemFragmentListener;
import com.evrolio.houseinspector.fragments.RatingFragment;
import com.evrolio.houseinspector.imageloader.ImageCallback;
import com.evrolio.houseinspector.imageloader.ImageLoadQueue;
import com.evrolio.houseinspector.imageloader.ImageRequest;
import com.evrolio.houseinspector.structures.GalleryImage;
import com.evrolio.houseinspector.structures.InspectionCategory;
import com.evrolio.houseinspector.structures.PhotoCapture;
import com.evrolio.houseinspector.structures.PropertyDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This is a summary view of a single property record
 */
public class ViewPropertyActivity extends AppCompatActivity implements OnIndexSelectedListener, OnFunctionSelectedListener, OnInspectionCategoryItemFragmentListener, ImageCallback {
    /**
     * The property shown; its id keys every database call in this class and becomes the group id
     * of each category given to a fragment.
     */
    PropertyDetail propertyDetail;

    /**
     * Used to refresh all the views and adjust spacing if there is no optional address text
     */
    private void updatePropertyDetails() {
        TextView textView = (TextView) findViewById(R.id.streetTextView);
        textView.setText(propertyDetail.getStreetAddress());
        textView = (TextView) findViewById(R.id.streetOptionalTextView);
        // A null or empty unit blanks its text view and collapses it to zero height, so the
        // address lines close up.
        if (propertyDetail.getUnit() == null || propertyDetail.getUnit().equals("")) {
            textView.setText("");
            textView.setHeight(0);
        } else {
            textView.setText(propertyDetail.getUnit());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin is 8 dp converted to pixels with the display density and truncated, e.g.
            // 16 px at density 2.
            layoutParams.setMargins((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
        }
        textView = (TextView) findViewById(R.id.townCityTextView);
        textView.setText(propertyDetail.getCity());
        textView = (TextView) findViewById(R.id.zipPostCodeTextView);
        textView.setText(propertyDetail.getPostcode());
        textView = (TextView) findViewById(R.id.salePriceTextView);
        textView.setText(propertyDetail.getPrice());
        textView = (TextView) findViewById(R.id.tapToAddPhotoTextView);
        // With no cover image a placeholder is shown and the tap-to-add-photo hint is pinned to
        // the bottom with a RelativeLayout rule. With a cover, the image is loaded asynchronously
        // at 128 by 128 and the hint is hidden by giving it zero height.
        GalleryImage coverImage = PropertyDatabase.getInstance(this).getCoverImage(propertyDetail.getId());
        if (coverImage == null) {
            ImageView imageView = (ImageView) findViewById(R.id.propertyCoverImageView);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.no_image));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textView.setLayoutParams(layoutParams);
        } else {
            // The token lets onImageLoaded recognise this result; the view keeps its current image
            // until the load completes.
            ImageLoadQueue.getInstance(this).enqueue(new ImageRequest(this, coverImage.getPath(), 128, 128, "com.evrolio.houseinspector.LOAD_COVER_IMAGE"));
            textView.setHeight(0);
        }
    }

    /**
     * Used to score the overall property based on the sum of all the inspection results
     */
    private void updateScore() {
        int ratingScore = 0;
        int totalScore = 0;
        int currentScore;
        // Each category's stored result is pushed to its fragment and summed, while the category
        // totals are summed as the maximum.
        List<InspectionCategory> categories = PropertyDatabase.getInstance().loadCategories();
        Iterator<InspectionCategory> iterator = categories.iterator();
        while (iterator.hasNext()) {
            InspectionCategory category = iterator.next();
            currentScore = PropertyDatabase.getInstance().getCategoryResult(category.getId(), propertyDetail.getId());
            // Category fragments are tagged with the category name when added in onCreate, so two
            // categories with the same name would find the same fragment. A fragment that is not
            // found is skipped, but its result still counts toward the overall score.
            InspectionCategoryItemFragment inspectionCategoryItemFragment = (InspectionCategoryItemFragment) getFragmentManager().findFragmentByTag(category.getName());
            if (inspectionCategoryItemFragment != null) {
                inspectionCategoryItemFragment.updateScore(currentScore);
            }
            totalScore += category.getTotal();
            ratingScore += currentScore;
        }
        // The score is 50 plus the results' share of the totals scaled to 50: totals 40 with
        // results 20 give 50 + (50.0/40)*20 = 75, results of -40 would give 0, and totals of 0
        // leave 50 and avoid a division by zero.
        int score = 50;
        if (totalScore != 0) {
            // The cast truncates toward zero, e.g. 62.5 becomes 62.
            score += (int) ((50.0 / totalScore) * ratingScore);
        }
        TextView textView = (TextView) findViewById(R.id.propertyScoreTextView);
        textView.setText(Integer.toString(score) + "%");
    }

    /**
     * Determines the rating star selection
     *
     * @param index The number of stars to display
     */
    @Override
    public void onIndexSelected(int index) {
        // Updates both the in-memory copy, which onSaveInstanceState and the child screens
        // receive, and the stored rating.
        propertyDetail.setRating(index);
        PropertyDatabase.getInstance().updateRating(index, propertyDetail.getId());
    }

    /**
     * Actions to perform after loading an image
     *
     * @param bitmap The loaded Bitmap image
     * @param token An optional token that is the same one passed in at the time of the ImageRequest enqueue call
     */
    @Override
    public void onImageLoaded(Bitmap bitmap, String token) {
        // A null token or any other token is ignored; the cover load is the only request queued
        // with a token in this class.
        if (token != null) {
            if (token.equals("com.evrolio.houseinspector.LOAD_COVER_IMAGE")) {
                ImageView imageview = (ImageView) findViewById(R.id.propertyCoverImageView);
                imageview.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Displays the InspectionActivity view based on the InspectionCategory selected
     *
     * @param inspectionCategory The category to display
     */
    @Override
    public void onInspectionCategorySelected(InspectionCategory inspectionCategory) {
        // The category arrives with this property's id as its group id, which InspectionActivity
        // uses for all of its database keys. Request code 8 makes onActivityResult recompute the
        // scores when that screen closes.
        if (inspectionCategory != null) {
            Intent intent = new Intent(this, InspectionActivity.class);
            intent.putExtra("com.evrolio.houseinspector.INSPECTION_CATEGORY_INTENT", inspectionCategory);
            intent.putExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT", propertyDetail);
            startActivityForResult(intent, 8);
        }
    }

    /**
     * Actions to perform once a function has been selected and requires response. The choices are
     * MapViewActivity, ImageGalleryActivity and CompassActivity.
     *
     * @param functionName The functionName selected
     */
    @Override
    public void onFunctionSelected(String functionName) {
        if (functionName != null) {
            // Tiles are matched by their displayed string, the same resource text given to each
            // FunctionItemFragment in onCreate, so the tile and this check agree in any locale.
            if (functionName.equals(getResources().getString(R.string.Map))) {
                int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                if (errorCode == ConnectionResult.SUCCESS) {
                    Intent intent = new Intent(this, MapViewActivity.class);
                    intent.putExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT", propertyDetail);
                    startActivity(intent);
                } else {
                    // When Play services are missing or unusable, the library's own error dialog
                    // is shown with request code 0 instead of opening the map.
                    GoogleApiAvailability.getInstance().getErrorDialog(this, errorCode, 0).show();
                }
            } else if (functionName.equals(getResources().getString(R.string.Photos))) {
                displayPhotos();
            }
            else if (functionName.equals(getResources().getString(R.string.Compass))) {
                Intent intent = new Intent(this, CompassActivity.class);
                // The compass receives only the property id.
                intent.putExtra("com.evrolio.houseinspector.PROPERTY_ID_INTENT", propertyDetail.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the ImageGalleryActivity for this property
     */
    public void displayPhotos() {
        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra("com.evrolio.houseinspector.PROPERTY_ID_INTENT", propertyDetail.getId());
        // Request code 16 has no branch of its own in onActivityResult, so returning from the
        // gallery only redraws the address and cover, which picks up a cover changed there.
        startActivityForResult(intent, 16);
    }

    /**
     * Click handler that opens the photo gallery
     *
     * @param view The view that triggered the call of this method
     */
    public void displayPhotos(View view) {
        // The View parameter gives this overload the signature that an onClick attribute in a
        // layout needs.
        displayPhotos();
    }

    /**
     * Used to show a confirmation window after the delete button has been selected
     */
    public void confirmDeleteProperty() {
        if (propertyDetail != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.Confirm));
            builder.setMessage(getResources().getString(R.string.Confirm_Property_Delete));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            // Yes runs ReturnPropertyDetailListener with this activity; no only closes the dialog.
            builder.setPositiveButton(android.R.string.yes, new ReturnPropertyDetailListener(this));
            builder.setNegativeButton(android.R.string.no, null);
            builder.show();
        }
    }

    /**
     * Triggers when the CreatePropertyActivity, the InspectionActivity or the photo capture is finished
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param intent An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 4 is the edit screen. On RESULT_OK its returned copy replaces propertyDetail, and
        // that copy is then either handed up to the caller when the delete flag is set or saved to
        // the database. A result other than OK changes nothing here but still reaches the redraw
        // below.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                propertyDetail = intent.getParcelableExtra("com.evrolio.houseinspector.ADDED_PROPERTY_INTENT");
                if (intent.getBooleanExtra("com.evrolio.houseinspector.DELETE_PROPERTY_INTENT", false)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT", propertyDetail);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    // Returning here skips the redraw on an activity that is finishing.
                    return;
                } else {
                    PropertyDatabase.getInstance().updateProperty(propertyDetail);
                }
            }
        } else if (requestCode == 8) {
            updateScore();
        } else {
            if (requestCode == 1) {
                if (PhotoCapture.checkCaptureResult(resultCode, intent) == 1) {
                    // A property with no images yet gets its first photo as the cover.
                    boolean setAsCover = PropertyDatabase.getInstance(this).countImages(propertyDetail.getId()) == 0;
                    PropertyDatabase.getInstance(this).insertImage(PhotoCapture.getPhotoPath(), propertyDetail.getId(), setAsCover);
                }
            }
        }
        // Runs for request codes 1, 8 and 16, cancelled results included, and for code 4 unless it
        // ended in a delete, so the cover and address reflect changes made in any child screen.
        updatePropertyDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_property);
        setTitle(getResources().getString(R.string.Summary));
        Intent intent = getIntent();
        propertyDetail = intent.getParcelableExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT");
        // After recreation the copy saved in onSaveInstanceState is used, so a rating or edit made
        // here is not replaced by the intent's older copy.
        if (savedInstanceState != null) {
            propertyDetail = savedInstanceState.getParcelable("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT");
        }
        // Without a property, nothing is drawn and no fragments are added.
        if (propertyDetail != null) {
            updatePropertyDetails();
            // On recreation the fragment manager restores these fragments, together with the
            // category-name tags that updateScore searches by.
            if (savedInstanceState == null) {
                FunctionItemFragment functionItemFragment = new FunctionItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("com.evrolio.houseinspector.FUNCTION_NAME_INTENT", getResources().getString(R.string.Map));
                bundle.putInt("com.evrolio.houseinspector.FUNCTION_ICON_INTENT", R.drawable.function_icon_map);
                functionItemFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.function_fragments_layout, functionItemFragment).commit();
                functionItemFragment = new FunctionItemFragment();
                bundle = new Bundle();
                bundle.putString("com.evrolio.houseinspector.FUNCTION_NAME_INTENT", getResources().getString(R.string.Photos));
                bundle.putInt("com.evrolio.houseinspector.FUNCTION_ICON_INTENT", R.drawable.function_icon_photos);
                functionItemFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.function_fragments_layout, functionItemFragment).commit();

                // Show the compass only when both an accelerometer and a magnetic field sensor are available
                SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                boolean hasSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
                if (hasSensor) {
                    hasSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
                }
                if (hasSensor) {
                    functionItemFragment = new FunctionItemFragment();
                    bundle = new Bundle();
                    bundle.putString("com.evrolio.houseinspector.FUNCTION_NAME_INTENT", getString(R.string.Compass));
                    bundle.putInt("com.evrolio.houseinspector.FUNCTION_ICON_INTENT", R.drawable.function_icon_compass);
                    functionItemFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.tools_fragments_layout, functionItemFragment).commit();
                }
                else {
                    // Zero-size layout params hide both the tools heading and its empty container
                    // when no compass tile is added.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,0);
                    TextView textView = (TextView)findViewById(R.id.tools_heading_text_view);
                    textView.setLayoutParams(layoutParams);
                    LinearLayout linearLayout = (LinearLayout)findViewById(R.id.tools_fragments_layout);
                    linearLayout.setLayoutParams(layoutParams);
                }

                List<InspectionCategory> categories = PropertyDatabase.getInstance().loadCategories();
                Iterator<InspectionCategory> iterator = categories.iterator();
                while (iterator.hasNext()) {
                    InspectionCategory category = iterator.next();
                    int score = PropertyDatabase.getInstance().getCategoryResult(category.getId(), propertyDetail.getId());

                    InspectionCategoryItemFragment inspectionCategoryItemFragment = new InspectionCategoryItemFragment();
                    Bundle args = new Bundle();
                    // The group id is set before the category is parcelled, so the fragment's copy
                    // carries this property's id.
                    category.setGroupId(propertyDetail.getId());
                    args.putParcelable("com.evrolio.houseinspector.INSPECTION_CATEGORY_INTENT", category);
                    args.putInt("com.evrolio.houseinspector.INSPECTION_RESULT_INTENT", score);
                    inspectionCategoryItemFragment.setArguments(args);
                    // The category name is the tag that updateScore uses with findFragmentByTag.
                    getFragmentManager().beginTransaction().add(R.id.inspection_category_fragments_layout, inspectionCategoryItemFragment, category.getName()).commit();
                }
                // The stars start from the stored rating; a selection comes back through
                // onIndexSelected.
                RatingFragment ratingFragment = RatingFragment.newInstance(propertyDetail.getRating());
                getFragmentManager().beginTransaction().add(R.id.propertyRatingLinearLayout, ratingFragment).commit();
            }
            // Category fragments added above already carry their score as an argument; this call
            // sets the overall percentage on every creation and refreshes the restored fragments
            // after recreation.
            updateScore();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_property_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT", propertyDetail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        propertyDetail = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.menu_action_edit:
                Intent intent = new Intent(this, CreatePropertyActivity.class);
                // The edit screen receives the property under the same key that onActivityResult
                // reads back for request code 4.
                intent.putExtra("com.evrolio.houseinspector.ADDED_PROPERTY_INTENT", propertyDetail);
                startActivityForResult(intent, 4);
                consumed = true;
                break;
            case R.id.menu_action_delete:
                confirmDeleteProperty();
                consumed = true;
                break;
            case R.id.menu_action_take_photo:
                // Uses the same JPEG_ name scheme as InspectionActivity, keyed by the property id;
                // the capture returns to onActivityResult with request code 1.
                String photoName = "JPEG_" + propertyDetail.getId() + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                PhotoCapture.takePhoto(this, photoName);
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
