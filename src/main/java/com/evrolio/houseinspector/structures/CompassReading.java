package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of one compass reading. id and degrees stay at -1 until set, and direction and
 * notes may be null.
 */
public class CompassReading implements Parcelable {

    private int id = -1;
    private int degrees = -1;
    private String direction;
    private String notes;

    public CompassReading() {}

    public CompassReading(final int degrees, final String direction, final String notes) {
        this.degrees = degrees;
        this.direction = direction;
        this.notes = notes;
    }

    public int getId() {
        return this.id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setDirection(final String direction) {
        this.direction = direction;
    }

    public int getDegrees() {
        return this.degrees;
    }

    public void setDegrees(final int degree) {
        this.degrees = degree;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public String getDirection() {
        return direction;
    }

    public String getNotes() {
        return notes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.degrees);
        ExifParcelUtils.writeNullableString(direction, dest);
        ExifParcelUtils.writeNullableString(notes, dest);
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    public CompassReading(Parcel in) {
        this.id = in.readInt();
        this.degrees = in.readInt();
        this.direction = ExifParcelUtils.readNullableString(in);
        this.notes = ExifParcelUtils.readNullableString(in);
    }

    public static final Parcelable.Creator CREATOR = new CompassReadingCreator();
}
