package com.evrolio.houseinspector.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listens for the user to confirm returning the property detail to the calling activity.
 */
class ReturnPropertyDetailListener implements DialogInterface.OnClickListener
{
    // The activity to call methods and get fields
    final ViewPropertyActivity activity;

    ReturnPropertyDetailListener(ViewPropertyActivity a)
    {
        super();
        activity = a;
    }

    /**
     * Returns the property detail to the calling activity with RESULT_OK and closes. The extra key
     * must match the one the caller reads.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.putExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT", activity.propertyDetail);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
