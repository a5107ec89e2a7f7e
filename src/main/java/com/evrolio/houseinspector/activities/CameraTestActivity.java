/*
 * Lets the user take a test photo with the device's camera app and shows a small preview of it.
 * takePhoto creates an empty .jpg in the app's external files directory, records its path in the
 * static imagePath, and asks the camera app to write the photo there under request code 1. When
 * that request returns OK, onActivityResult decodes the file at reduced size into the static
 * photoBitmap and shows it. Because both fields are static, onCreate can show the last preview
 * again after the activity is recreated.
 */
package com.evrolio.houseinspector.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.evrolio.houseinspector.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraTestActivity extends AppCompatActivity {

    /**
     * Set by createImageFile and read by showPhotoPreview; being static, it outlives the activity
     * instance that launched the camera.
     */
    public static String imagePath;
    public static Bitmap photoBitmap;

    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(null);
        // createTempFile puts random digits between prefix and suffix, so two photos taken in the
        // same second still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );


        imagePath = image.getAbsolutePath();
        return image;
    }

    private void showPhotoPreview() {
        ImageView imageView = (ImageView) findViewById(R.id.test_image_view);

        // Target size of the preview
        int targetW = 128;
        int targetH = 128;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

        // Decode the image file into a scaled down Bitmap
        bmOptions.inJustDecodeBounds = false;
        // The sample size comes from the smaller ratio: a 3264x2448 photo gives min(25, 19) = 19,
        // which the decoder rounds down to the power of two 16, giving about 204x153. A photo
        // under 128 px on a side gives 0, which BitmapFactory treats as 1.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        photoBitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        imageView.setImageBitmap(photoBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview is shown only for the camera request started in takePhoto (code 1) with
        // RESULT_OK, so a cancelled capture leaves the old preview in place.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showPhotoPreview();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_test);
        setTitle("Camera Test");

        // Shows the preview kept from an earlier capture, since the static bitmap survives
        // recreation.
        if (photoBitmap != null) {
            ImageView testImageView = (ImageView) findViewById(R.id.test_image_view);
            testImageView.setImageBitmap(photoBitmap);
        }
    }

    public void takePhoto(View v) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there is an Activity which will handle this intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {

            // Create the file where the photo will be saved
            File photoFile = null;
            try {
                // On IOException photoFile stays null, so the camera is not started.
                photoFile = createImageFile();
            } catch (IOException e) {

            }

            // Continue if photo file was created successfully
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full photo to this file instead of
                // returning it in the result intent; showPhotoPreview later reads it back through
                // imagePath.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(cameraIntent, 1);
            }

        }
    }
}
