package com.evrolio.houseinspector.activities;

import android.widget.CompoundButton;

import com.evrolio.houseinspector.R;

/**
 * Listens for the user to toggle between selling and renting a property.
 */
class RentalToggleListener implements CompoundButton.OnCheckedChangeListener
{
    // The activity to call methods and get fields
    final CreatePropertyActivity activity;

    /**
     * @param a  The activity to call methods and get fields
     */
    RentalToggleListener(CreatePropertyActivity a)
    {
        activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // If this is a rental property
        if(isChecked)
        {
            activity.salePriceField.clearFocus();
            activity.salePriceField.setHint(R.string.Rental_Price_Per_Month);
        }
        else
        {
            activity.salePriceField.clearFocus();
            activity.salePriceField.setHint(R.string.Sale_Price);
        }

        // Runs a begin and end pair while the field does not hold focus, so the price goes through
        // the same steps as after a normal edit, now under the new mode.
        activity.removePerMonthSuffix();
        activity.formatSalePrice();
    }
}
