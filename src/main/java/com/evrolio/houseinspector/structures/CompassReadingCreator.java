/*
 * Rebuilds CompassReading objects for the Parcelable framework: createFromParcel hands the source
 * to the CompassReading Parcel constructor through readFromParcel, and newArray returns a typed
 * CompassReading array of the requested size through allocateArray.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

final class CompassReadingCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public CompassReading readFromParcel(Parcel source) {
        return new CompassReading(source);
    }

    public CompassReading[] allocateArray(int size) {
        return new CompassReading[size];
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
