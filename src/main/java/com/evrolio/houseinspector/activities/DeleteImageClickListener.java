package com.evrolio.houseinspector.activities;

import android.content.DialogInterface;

import com.evrolio.houseinspector.database.PropertyDatabase;

import java.io.File;

/**
 * Listens for a user to confirm the deletion of an image in the view image activity.
 */
class DeleteImageClickListener implements DialogInterface.OnClickListener
{
    // The activity to call methods and get fields
    final ViewImageActivity activity;

    /**
     * @param a  The activity to call methods and get fields
     */
    DeleteImageClickListener(ViewImageActivity a)
    {
        super();
        activity = a;
    }

    /**
     * The database row is removed only when the file existed and was deleted, so a failed file
     * delete keeps the row. The activity closes in both cases.
     */
    @Override
    public void onClick(DialogInterface v, int which)
    {
        // The image file in storage
        File file = new File(activity.galleryImage.getPath());

        // Delete the entry from the database once the file is deleted
        if(file.exists() && file.delete())
        {
            PropertyDatabase database = PropertyDatabase.getInstance(activity);
            database.deleteImage(activity.galleryImage.getId());
        }

        activity.finish();
    }
}
