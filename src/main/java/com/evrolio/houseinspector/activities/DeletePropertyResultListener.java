package com.evrolio.houseinspector.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listens for the user to confirm deleting the property being edited.
 */
class DeletePropertyResultListener implements DialogInterface.OnClickListener
{
    // The activity to call methods and get fields
    final CreatePropertyActivity activity;

    /**
     * @param a  The activity to call methods and get fields
     */
    DeletePropertyResultListener(CreatePropertyActivity a)
    {
        activity = a;
    }

    /**
     * Nothing is deleted here. The property is returned with the delete flag set to true, and the
     * caller reading these extras does the deletion.
     */
    @Override
    public void onClick(DialogInterface v, int which)
    {
        Intent intent = new Intent();
        intent.putExtra("com.evrolio.houseinspector.ADDED_PROPERTY_INTENT", activity.propertyDetail);
        intent.putExtra("com.evrolio.houseinspector.DELETE_PROPERTY_INTENT", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
