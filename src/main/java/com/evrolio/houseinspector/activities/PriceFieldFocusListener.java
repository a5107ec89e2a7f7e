package com.evrolio.houseinspector.activities;

import android.view.View;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Listens for the user to focus or unfocus the price field edit text.
 */
class PriceFieldFocusListener implements View.OnFocusChangeListener
{
    // The activity to call methods and get fields
    final CreatePropertyActivity activity;

    /**
     * @param a  The activity to call methods and get fields
     */
    PriceFieldFocusListener(CreatePropertyActivity a)
    {
        activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // If this field is gaining the focus
        if(hasFocus)
        {
            activity.removePerMonthSuffix();

            // Insert the current currency symbol for the locale
            if(activity.salePriceField.getText().toString().equals(""))
            {
                // Prefills the default locale's currency symbol only when the field is empty, for
                // example "$" in a US locale. Existing text is left alone.
                activity.salePriceField.setText(NumberFormat.getCurrencyInstance(Locale.getDefault()).getCurrency().getSymbol());
            }
        }
        else
        {
            // Losing focus ends the edit, including focus cleared from code.
            activity.formatSalePrice();
        }
    }
}
