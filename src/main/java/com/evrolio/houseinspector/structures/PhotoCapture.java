/*
 * Launches the camera app to save a photo into a new temporary JPEG file, then checks that file.
 * takePhoto creates the file and stores its path in the static photoPath, and checkCaptureResult
 * reads that same path, so the two must run in that order. Another takePhoto call in between
 * replaces the path.
 */
package com.evrolio.houseinspector.structures;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class PhotoCapture {

    private static String photoPath;

    /**
     * Starts from 1 for RESULT_OK and 2 otherwise, then overrides that with 4 when no path is
     * stored, or with 8 when the file is missing, unreadable or empty. The file createImageFile
     * makes starts empty, so an unwritten capture gives 8 even with RESULT_OK. photoPath is
     * cleared only when the delete succeeds.
     */
    public static int checkCaptureResult(final int resultCode, final Intent data) {
        int status = (resultCode == Activity.RESULT_OK ? 1 : 2);
        if (photoPath == null) {
            status = 4;
        } else {
            final File test = new File(photoPath);
            if (!(test.exists() && test.canRead() && test.length() != 0)) {
                if (test.delete()) {
                    photoPath = null;
                }
                status = 8;
            }
        }
        return status;
    }

    private static File createImageFile(final Activity activity, final String prefix) {
        File createdFile;
        try {
            createdFile = File.createTempFile(prefix,
                    ".jpg", activity.getExternalFilesDir(null));
            photoPath = createdFile.getAbsolutePath();
        } catch (IOException e) {
            photoPath = null;
            createdFile = null;
        }
        return createdFile;
    }

    public static String getPhotoPath(){
        return photoPath;
    }

    /**
     * Returns 1 after launching the camera with request code 1, 2 when no activity handles the
     * capture intent, and 4 when the file can't be created.
     */
    public static int takePhoto(final Activity activity, final String prefix) {
        int intentResolutionResult = 1;
        final Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (imageCapture.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = createImageFile(activity, prefix);
            if (photoFile == null) {
                intentResolutionResult = 4;
            } else {
                imageCapture
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                activity.startActivityForResult(imageCapture, 1);
            }
        } else {
            intentResolutionResult = 2;
        }
        return intentResolutionResult;
    }
}
