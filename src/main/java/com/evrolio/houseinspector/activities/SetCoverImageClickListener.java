package com.evrolio.houseinspector.activities;

import android.content.DialogInterface;

import com.evrolio.houseinspector.database.PropertyDatabase;

/**
 * Listens for the user to confirm setting the viewed image as its property's cover.
 */
class SetCoverImageClickListener implements DialogInterface.OnClickListener
{
    // The activity to call methods and get fields
    final ViewImageActivity activity;

    /**
     * @param a  The activity to call methods and get fields
     */
    SetCoverImageClickListener(ViewImageActivity a)
    {
        super();
        activity = a;
    }

    /**
     * Sets the viewed image as its property's cover by passing both ids. The activity stays open
     * and no result is returned.
     */
    @Override
    public void onClick(DialogInterface v, int which)
    {
        // Set the viewed image as the cover image
        PropertyDatabase database = PropertyDatabase.getInstance(activity);
        database.setCoverImage(activity.galleryImage.getId(), activity.galleryImage.getPropertyId());
    }
}
