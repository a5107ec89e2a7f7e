/*
 * Holds one compass reading tied to a property and moves it between Android components as a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR, a
 * CompassReadingCreator, sends the framework's unparcel calls back to that constructor.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of one compass reading. id and propertyId stay at -1 until set, and location
 * and heading may be null.
 */
public class CompassReading implements Parcelable {

    private int id = -1;
    private int propertyId = -1;
    private String location;
    private String heading;

    public CompassReading() {}

    /**
     * id keeps its -1 default here; only propertyId and the two strings come from the caller.
     */
    public CompassReading(final int propertyId, final String location, final String heading) {
        this.propertyId = propertyId;
        this.location = location;
        this.heading = heading;
    }

    public int getId() {
        return this.id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setLocation(final String location) {
        this.location = location;
    }

    public int getPropertyId() {
        return this.propertyId;
    }

    public void setPropertyId(final int propertyId) {
        this.propertyId = propertyId;
    }

    public void setHeading(final String heading) {
        this.heading = heading;
    }

    public String getLocation() {
        return location;
    }

    public String getHeading() {
        return heading;
    }

    /**
     * Returns 0, so the parcel is flagged as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the two ints first and then the two strings. The Parcel constructor reads them
        // back in this exact order, so swapping any pair here alone would load each value into the
        // wrong field.
        dest.writeInt(this.id);
        dest.writeInt(this.propertyId);
        ExifParcelUtils.writeNullableString(location, dest);
        ExifParcelUtils.writeNullableString(heading, dest);
    }

    public CompassReading(Parcel in) {
        this.id = in.readInt();
        this.propertyId = in.readInt();
        this.location = ExifParcelUtils.readNullableString(in);
        this.heading = ExifParcelUtils.readNullableString(in);
    }

    public static final Parcelable.Creator CREATOR = new CompassReadingCreator();
}
