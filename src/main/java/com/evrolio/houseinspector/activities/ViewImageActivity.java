/*
 * Shows one gallery image at full size and offers notes, set-as-cover and delete actions. The
 * GalleryImage comes from the launching intent in onCreate. The bitmap is only requested when the
 * window gains focus, because the ImageView has been laid out by then and its width and height can
 * size the request, and it arrives through onImageLoaded. When focus is lost the bitmap is dropped
 * from the view. Set-as-cover and delete each ask for confirmation first and hand the work to a
 * listener built with this activity.
 */
package com.evrolio.houseinspector.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.imageloader.ImageCallback;
import com.evrolio.houseinspector.imageloader.ImageLoadQueue;
import com.evrolio.houseinspector.imageloader.ImageRequest;
import com.evrolio.houseinspector.structures.GalleryImage;

public class ViewImageActivity extends AppCompatActivity implements ImageCallback {
    /**
     * Set once from the intent; its path sizes each load request and the whole object is passed on
     * to ImageNotesActivity.
     */
    GalleryImage galleryImage;

    /**
     * The token is ignored because this screen queues a single kind of request.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap, String token) {
        ImageView imageView = (ImageView)findViewById(R.id.galleryImageView);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        setTitle("Preview");
        Intent intent = getIntent();
        if (intent != null) {
            galleryImage = intent.getParcelableExtra("com.evrolio.houseinspector.GALLERY_IMAGE_INTENT");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        galleryImage = null;
        ImageView imageView = (ImageView)findViewById(R.id.galleryImageView);
        // Clears the view's reference to the bitmap once the screen is destroyed.
        imageView.setImageBitmap(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.menu_action_notes:
                Intent intent = new Intent(this, ImageNotesActivity.class);
                intent.putExtra("com.evrolio.houseinspector.GALLERY_IMAGE_INTENT", galleryImage);
                startActivity(intent);
                consumed = true;
                break;
            case R.id.menu_action_set_as:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Set_As_Cover_Photo));
                builder.setMessage(getResources().getString(R.string.Set_As_Cover_Message));
                // Yes runs SetCoverImageClickListener; no has no listener and only closes the
                // dialog.
                builder.setPositiveButton(android.R.string.yes, new SetCoverImageClickListener(this));
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
                consumed = true;
                break;
            case R.id.menu_action_delete:
                // Reuses the builder declared in the previous case, since all cases of a switch
                // share one scope.
                builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Delete));
                builder.setMessage(getResources().getString(R.string.Confirm_Image_Delete));
                builder.setPositiveButton(android.R.string.yes, new DeleteImageClickListener(this));
                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView imageView = (ImageView)findViewById(R.id.galleryImageView);
        if (hasFocus) {
            // Width and height are read here and not in onCreate because they are zero before
            // layout. Focus can be gained many times, and each gain queues another load.
            ImageLoadQueue.getInstance(this).enqueue(new ImageRequest(this, galleryImage.getPath(), imageView.getWidth(), imageView.getHeight()));
        }
        else {
            imageView.setImageBitmap(null);
        }
    }
}
