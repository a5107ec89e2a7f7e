/*
 * Stores one property's address parts, price, rental flag, rating and lead image id, and moves it
 * between components as a Parcel. Three getters build address strings from the same fields with
 * different null handling: getStreetAddress drops missing parts, while getFullAddress and
 * getShortAddress concatenate them as they are. writeToParcel and the Parcel constructor share one
 * field order, and CREATOR sends unparcel calls to that constructor.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class PropertyDetail implements Parcelable {

    /**
     * id and leadImageId start at -1 and rating at 0 until set, and price is kept as text rather
     * than a number.
     */
    private int id = -1;
    private int leadImageId = -1;
    private int rating = 0;
    private boolean rental = false;
    private String price;
    private String streetNumber;
    private String streetName;
    private String unit;
    private String city;
    private String postcode;

    public PropertyDetail() {}

    public int getId() {
        return this.id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setStreetNumber(final String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setRental(final boolean rental) {
        this.rental = rental;
    }

    public int getRating() {
        return this.rating;
    }

    public void setRating(final int rating) {
        this.rating = rating;
    }

    public void setStreetName(final String streetName) {
        this.streetName = streetName;
    }

    public int getLeadImageId() {
        return this.leadImageId;
    }

    public void setLeadImageId(final int leadId) {
        this.leadImageId = leadId;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }

    public String getStreetNumber() {
        return this.streetNumber;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public String getStreetName() {
        return this.streetName;
    }

    public void setPostcode(final String postcode) {
        this.postcode = postcode;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setPrice(final String price) {
        this.price = price;
    }

    public String getCity() {
        return this.city;
    }

    public String getPostcode() {
        return this.postcode;
    }

    public boolean isRental() {
        return this.rental;
    }

    public String getPrice() {
        return this.price;
    }

    /**
     * Joins number and name with one space and drops whichever is null. 12 and Elm give "12 Elm",
     * Elm alone gives "Elm", and two nulls give null.
     */
    public String getStreetAddress() {
        return streetNumber == null ? (streetName == null ? null : streetName)
                : (streetName == null ? streetNumber : streetNumber + " " + streetName);
    }

    /**
     * Only unit is null-checked, so any other missing part appears as the text "null". For
     * example, 12, Elm, no unit, Springfield, no postcode gives "12 Elm, Springfield, null".
     */
    public String getFullAddress() {
        return streetNumber + " " + streetName + ", "
                + (unit == null ? "" : unit + ", ") + city + ", " + postcode;
    }

    /**
     * No part is null-checked, and unit and city are left out. For example, 12, Elm and postcode
     * 3000 give "12 Elm, 3000", and a missing postcode shows as "null".
     */
    public String getShortAddress() {
        return streetNumber + " " + streetName + ", " + postcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Missing parts print as NULL, except unit, which prints as an empty slot between two commas.
     */
    @Override
    public String toString() {
        return "PropertyDetail:{"
                + "uniqueId=" + Integer.toString(id)
                + ", leadImageId=" + Integer.toString(leadImageId)
                + ", rating=" + Integer.toString(rating)
                + ", address=["
                + (streetNumber == null ? "NULL" : streetNumber)
                + ", "
                + (streetName == null ? "NULL" : streetName)
                + ", "
                + (unit == null ? "" : unit)
                + ", "
                + (city == null ? "NULL" : city)
                + ", "
                + (postcode == null ? "NULL" : postcode)
                + "], price=["
                + (rental ? "Is Rental" : "Not Rental")
                + ", "
                + (price == null ? "NULL" : price)
                + "]"
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the three ints, the five address strings, the rental flag, then price. The
        // Parcel constructor reads in the same order, so a change here must be made there too.
        dest.writeInt(this.id);
        dest.writeInt(this.leadImageId);
        dest.writeInt(this.rating);

        ExifParcelUtils.writeNullableString(streetNumber, dest);
        ExifParcelUtils.writeNullableString(streetName, dest);
        ExifParcelUtils.writeNullableString(unit, dest);
        ExifParcelUtils.writeNullableString(city, dest);
        ExifParcelUtils.writeNullableString(postcode, dest);
        ExifParcelUtils.writeBoolean(this.rental, dest);
        ExifParcelUtils.writeNullableString(price, dest);
    }

    public PropertyDetail(Parcel in) {
        this.id = in.readInt();
        this.leadImageId = in.readInt();
        this.rating = in.readInt();

        this.streetNumber = ExifParcelUtils.readNullableString(in);
        this.streetName = ExifParcelUtils.readNullableString(in);
        this.unit = ExifParcelUtils.readNullableString(in);
        this.city = ExifParcelUtils.readNullableString(in);
        this.postcode = ExifParcelUtils.readNullableString(in);
        this.rental = ExifParcelUtils.readBoolean(in);
        this.price = ExifParcelUtils.readNullableString(in);
    }

    public static final Parcelable.Creator CREATOR = new PropertyDetailCreator();
}
