/*
 * Rebuilds PropertyDetail objects for the Parcelable framework: createFromParcel reaches the
 * PropertyDetail Parcel constructor through readFromParcel, and newArray returns a typed
 * PropertyDetail array through allocateArray.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

final class PropertyDetailCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public PropertyDetail readFromParcel(Parcel source) {
        return new PropertyDetail(source);
    }

    public PropertyDetail[] allocateArray(int size) {
        return new PropertyDetail[size];
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
