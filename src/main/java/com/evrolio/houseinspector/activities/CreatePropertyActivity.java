/*
 * Form for adding a new property or editing one passed in the intent, returning the result to the
 * caller. onCreate picks the mode from the intent extra, fills the fields when editing, and either
 * shows the delete button with margins or collapses it. formatSalePrice, removePerMonthSuffix and
 * formatCurrency turn the price text into currency, with a per-month suffix for rentals, and take
 * the suffix off again; the price field's focus listener and the rental switch's listener are each
 * given this activity. On the add/update button every required field is checked, the entered
 * values are copied into the PropertyDetail, and it is sent back with RESULT_OK.
 */
package com.evrolio.houseinspector.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.structures.PropertyDetail;

import java.text.NumberFormat;
import java.util.Locale;

public class CreatePropertyActivity extends AppCompatActivity {
    private EditText houseNumberField;
    private EditText streetField;
    private EditText streetOptionalField;
    private EditText townCityField;
    private EditText zipPostCodeField;
    private Switch rentalSwitch;
    private Button addPropertyButton;
    private Button deletePropertyButton;
    EditText salePriceField;

    /**
     * Null when adding; when editing it holds the property passed in and is changed in place, so
     * its values not shown on this form keep their values.
     */
    PropertyDetail propertyDetail;

    /**
     * Only null or "" count as empty; a value made of spaces passes.
     */
    private boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    /**
     * Checks every required field rather than stopping at the first, so each empty one shows its
     * own error; the unit field is optional.
     */
    private boolean validateFields() {
        boolean isValid = true;

        if (isEmpty(houseNumberField.getText().toString())) {
            houseNumberField.setError(getApplicationContext().getString(R.string.Required_Field));
            isValid = false;
        }

        if (isEmpty(streetField.getText().toString())) {
            streetField.setError(getApplicationContext().getString(R.string.Required_Field));
            isValid = false;
        }

        if (isEmpty(townCityField.getText().toString())) {
            townCityField.setError(getApplicationContext().getString(R.string.Required_Field));
            isValid = false;
        }

        if (isEmpty(zipPostCodeField.getText().toString())) {
            zipPostCodeField.setError(getApplicationContext().getString(R.string.Required_Field));
            isValid = false;
        }

        if (isEmpty(salePriceField.getText().toString())) {
            salePriceField.setError(getApplicationContext().getString(R.string.Required_Field));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Strips every non-digit, so "$250,000 per month" becomes "250000"; decimal points go too, so
     * "12.50" gives "1250".
     */
    public String digitsOnly(String mixedChars) {
        String regex = "[^0-9]";
        return mixedChars.replaceAll(regex, "");
    }

    public void addPropertyButton_onClick(View view) {
        // Remove the focus from the sale price field so its focus listener runs first
        salePriceField.clearFocus();

        if (validateFields()) {
            Intent i = new Intent();

            if (propertyDetail == null) {
                propertyDetail = new PropertyDetail();
            }

            propertyDetail.setStreetNumber(houseNumberField.getText().toString());
            propertyDetail.setStreetName(streetField.getText().toString());

            // The unit is written when something was typed, or when the property already had a
            // unit, so clearing the field stores "" instead of keeping the old unit.
            if (!streetOptionalField.getText().toString().equals("") || propertyDetail.getUnit() != null) {
                propertyDetail.setUnit(streetOptionalField.getText().toString());
            }

            propertyDetail.setCity(townCityField.getText().toString());

            // Postcodes are stored in upper case for the default locale.
            propertyDetail.setPostcode(zipPostCodeField.getText().toString().toUpperCase(Locale.getDefault()));

            propertyDetail.setRental(rentalSwitch.isChecked());

            // The price is stored as the field's text, which may include currency formatting and
            // the per-month suffix.
            propertyDetail.setPrice(salePriceField.getText().toString());

            // The same extra name is read in onCreate to choose edit mode.
            i.putExtra("com.evrolio.houseinspector.ADDED_PROPERTY_INTENT", propertyDetail);
            setResult(RESULT_OK, i);
            finish();
        } else {
            Toast.makeText(this, R.string.Required_Fields_Not_Completed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats a digit string as currency in the default locale with no forced decimals, so
     * "250000" gives "$250,000" in a US locale. An empty string, or digits above
     * Integer.MAX_VALUE, make parseInt throw, and "" is returned.
     */
    public String formatCurrency(String salePriceString) {
        String returnValue = "";

        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setMinimumFractionDigits(0);
            returnValue = format.format(Integer.parseInt(salePriceString));
        } catch (NumberFormatException e) {
            // Not a number; an empty string is returned
        }

        return returnValue;
    }

    /**
     * Does nothing in add mode, where propertyDetail is null; otherwise it asks for confirmation
     * and leaves deletion to the listener given this activity. Choosing no just closes the dialog.
     */
    public void deletePropertyButton_onClick(View view) {
        if (propertyDetail != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getResources().getString(R.string.Confirm));
            alertDialog.setMessage(getResources().getString(R.string.Confirm_Property_Delete));
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setPositiveButton(android.R.string.yes, new DeletePropertyResultListener(this));

            alertDialog.setNegativeButton(android.R.string.no, null);
            alertDialog.show();
        }
    }

    public void removePerMonthSuffix() {
        if (!salePriceField.getText().toString().equals("")) {
            // The suffix is matched with its leading space, the same way formatSalePrice adds it.
            String suffix = " " + getResources().getString(R.string.Per_Month);
            String priceText = salePriceField.getText().toString().replace(suffix, "");
            salePriceField.setText(priceText);
        }
    }

    public void formatSalePrice() {
        String initialValue;

        // Switched to text input so the currency symbol, separators and suffix can be shown, then
        // back to number input at the end.
        salePriceField.setInputType(InputType.TYPE_CLASS_TEXT);
        initialValue = salePriceField.getText().toString();
        salePriceField.setText(formatCurrency(digitsOnly(initialValue)));

        // The suffix is added only for rentals and only when formatting produced a value, so an
        // empty or non-numeric price stays empty.
        if (rentalSwitch.isChecked() && !salePriceField.getText().toString().equals("")) {
            String suffix = getResources().getString(R.string.Per_Month);
            // Appends to the field's Editable in place rather than resetting the text.
            salePriceField.getText().append(" ").append(suffix);
        }

        salePriceField.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_property);

        houseNumberField = (EditText) findViewById(R.id.houseNumberEditText);
        streetField = (EditText) findViewById(R.id.streetEditText);
        streetOptionalField = (EditText) findViewById(R.id.streetOptionalEditText);
        townCityField = (EditText) findViewById(R.id.townCityEditText);
        zipPostCodeField = (EditText) findViewById(R.id.zipPostCodeEditText);

        salePriceField = (EditText) findViewById(R.id.salePriceEditText);
        salePriceField.setOnFocusChangeListener(new PriceFieldFocusListener(this));

        rentalSwitch = (Switch) findViewById(R.id.isRentalSwitch);
        rentalSwitch.setOnCheckedChangeListener(new RentalToggleListener(this));

        addPropertyButton = (Button) findViewById(R.id.addPropertyButton);
        deletePropertyButton = (Button) findViewById(R.id.deletePropertyButton);

        // The presence of the property extra is what selects edit mode.
        if (getIntent().hasExtra("com.evrolio.houseinspector.ADDED_PROPERTY_INTENT")) {
            setTitle(R.string.Edit_Property);
            propertyDetail = getIntent().getParcelableExtra("com.evrolio.houseinspector.ADDED_PROPERTY_INTENT");
            if (propertyDetail != null) {
                houseNumberField.setText(propertyDetail.getStreetNumber());
                streetField.setText(propertyDetail.getStreetName());
                if (propertyDetail.getUnit() != null && !propertyDetail.getUnit().equals("")) {
                    streetOptionalField.setText(propertyDetail.getUnit());
                }
                townCityField.setText(propertyDetail.getCity());
                zipPostCodeField.setText(propertyDetail.getPostcode());
                rentalSwitch.setChecked(propertyDetail.isRental());
                salePriceField.setText(propertyDetail.getPrice());

                addPropertyButton.setText(R.string.Update_Property);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins of 16 dp converted to pixels (32 px at density 2.0), set on the left,
                // right and bottom only.
                params.setMargins((int) (16 * getResources().getDisplayMetrics().density), 0, (int) (16 * getResources().getDisplayMetrics().density), (int) (16 * getResources().getDisplayMetrics().density));
                deletePropertyButton.setLayoutParams(params);
            }
        } else {
            setTitle(R.string.Add_Property);
            addPropertyButton.setText(R.string.Add_Property);
            // Zero height collapses the delete button in add mode.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            deletePropertyButton.setLayoutParams(params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view and property references held by this activity.
        houseNumberField = null;
        streetField = null;
        streetOptionalField = null;
        townCityField = null;
        zipPostCodeField = null;
        salePriceField = null;
        rentalSwitch = null;
        addPropertyButton = null;
        deletePropertyButton = null;
        propertyDetail = null;
    }
}
