/*
 * Shows a small preview of one gallery image and lets the user edit and save its note. The image
 * comes from the intent, and the preview is loaded through the image load queue, which calls back
 * onImageLoaded. The existing note is read from the database by image id, and saveNote writes the
 * text back and closes the activity.
 */
package com.evrolio.houseinspector.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.imageloader.ImageCallback;
import com.evrolio.houseinspector.imageloader.ImageLoadQueue;
import com.evrolio.houseinspector.imageloader.ImageRequest;
import com.evrolio.houseinspector.structures.GalleryImage;

public class ImageNotesActivity extends AppCompatActivity implements ImageCallback {
    private GalleryImage image;

    @Override
    public void onImageLoaded(Bitmap bitmap, String token) {
        ImageView photoView = (ImageView)findViewById(R.id.previewImageView);
        photoView.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_notes);
        setTitle("Photo Notes");

        Intent intent = getIntent();
        if (intent != null) {
            image = getIntent().getParcelableExtra("com.evrolio.houseinspector.GALLERY_IMAGE_INTENT");
            // Asks for a 110 by 110 preview, with this activity as the request's callback.
            ImageRequest request = new ImageRequest(this, image.getPath(), 110, 110);
            ImageLoadQueue.getInstance(this).enqueue(request);
            EditText noteEdit = (EditText)findViewById(R.id.photoNotesEditText);
            String note = PropertyDatabase.getInstance(this).getImageNotes(image.getId());
            // If no note is stored, the field is left empty.
            if (note != null) {
                noteEdit.setText(note);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        image = null;
        ImageView photoView = (ImageView)findViewById(R.id.previewImageView);
        // Clearing the view drops its reference to the loaded bitmap.
        photoView.setImageBitmap(null);
    }

    public void saveNote(View v) {
        EditText noteEdit = (EditText)findViewById(R.id.photoNotesEditText);
        // Saves whatever text is in the field, even an empty one, then finishes.
        PropertyDatabase.getInstance(this).updateImageNotes(noteEdit.getText().toString(), image.getId());
        finish();
    }
}
