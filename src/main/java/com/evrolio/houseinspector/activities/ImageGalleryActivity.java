/*
 * Shows the photos of one category of one property and lets the user add more.
 * refreshGalleryFragment reads the image count from the database and keeps one of two fragments in
 * the layout: a placeholder when the category has no images, otherwise a grid that is created once
 * and then reloaded. Selecting an image opens it in ViewImageActivity, and the take-photo menu
 * item starts a capture. Any result returning to onActivityResult triggers a refresh.
 */
package com.evrolio.houseinspector.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.fragments.NoPhotosFragment;
import com.evrolio.houseinspector.fragments.PhotoGridFragment;
import com.evrolio.houseinspector.fragments.PhotoGridFragmentListener;
import com.evrolio.houseinspector.structures.GalleryImage;
import com.evrolio.houseinspector.structures.PhotoCapture;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageGalleryActivity extends AppCompatActivity implements PhotoGridFragmentListener {

    private NoPhotosFragment noPhotosFragment;
    private PhotoGridFragment photoGridFragment;
    /**
     * Holds -1 when the intent has no property id; the same default applies to categoryId.
     */
    public int propertyId;
    public int categoryId;

    private void refreshGalleryFragment() {
        // Before switching, the other fragment is removed and its field cleared, so the two never
        // sit in the layout together.
        if (PropertyDatabase.getInstance(this).countImagesInCategory(propertyId, categoryId) == 0) {
            if (photoGridFragment != null) {
                getFragmentManager().beginTransaction().remove(photoGridFragment).commit();
                photoGridFragment = null;
            }

            if (noPhotosFragment == null) {
                noPhotosFragment = new NoPhotosFragment();
                getFragmentManager().beginTransaction().add(R.id.image_gallery_fragments_layout, noPhotosFragment).commit();
            }
        } else {
            if (noPhotosFragment != null) {
                getFragmentManager().beginTransaction().remove(noPhotosFragment).commit();
                noPhotosFragment = null;
            }

            if (photoGridFragment == null) {
                photoGridFragment = PhotoGridFragment.newInstance(propertyId, categoryId);
                getFragmentManager().beginTransaction().add(R.id.image_gallery_fragments_layout, photoGridFragment).commit();
            } else {
                // If the grid is already present, its images are reloaded instead of adding a
                // second grid.
                photoGridFragment.reloadImages();
            }
        }
    }

    @Override
    public void onGalleryImageSelected(GalleryImage image) {
        Intent selectImageIntent = new Intent(this, ViewImageActivity.class);
        selectImageIntent.putExtra("com.evrolio.houseinspector.GALLERY_IMAGE_INTENT", image);
        // Request code 16 isn't checked in onActivityResult, but the refresh there still runs on
        // return.
        startActivityForResult(selectImageIntent, 16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Request code 1 is handled as a photo capture; a check result of 1 counts as success,
            // and the photo path is then saved for this property and category.
            if (PhotoCapture.checkCaptureResult(resultCode, data) == 1) {
                // The first image of the property, counted over all categories, becomes its
                // default image.
                boolean defaultImage = PropertyDatabase.getInstance(this).countImages(propertyId) == 0;
                PropertyDatabase.getInstance(this).insertImage(PhotoCapture.getPhotoPath(), propertyId, categoryId, defaultImage);
            }
        }

        // Runs after every result, including a cancelled capture or a return from
        // ViewImageActivity.
        refreshGalleryFragment();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_gallery);
        setTitle(R.string.Photos);

        Intent intent = getIntent();

        propertyId = intent.getIntExtra("com.evrolio.houseinspector.PROPERTY_ID_INTENT", -1);
        categoryId = intent.getIntExtra("com.evrolio.houseinspector.CATEGORY_ID_INTENT", -1);

        // Fragments are added only on a fresh start. After recreation the restored one is kept in
        // its field, so a later refresh replaces or reloads it instead of adding another.
        if (bundle == null) {
            refreshGalleryFragment();
        } else {
            Fragment restored = getFragmentManager().findFragmentById(R.id.image_gallery_fragments_layout);
            if (restored instanceof PhotoGridFragment) {
                photoGridFragment = (PhotoGridFragment) restored;
            } else {
                noPhotosFragment = (NoPhotosFragment) restored;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gallery_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result;

        switch (id) {
            case R.id.menu_action_take_photo:
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // For property 12 this gives "JPEG_12" followed directly by the timestamp digits.
                String imageFileName = "JPEG_" + propertyId + timeStamp;
                PhotoCapture.takePhoto(this, imageFileName);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
