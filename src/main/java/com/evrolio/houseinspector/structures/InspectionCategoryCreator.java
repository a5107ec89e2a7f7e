/*
 * Rebuilds InspectionCategory objects for the Parcelable framework: createFromParcel reaches the
 * InspectionCategory Parcel constructor through readFromParcel, and newArray returns a typed
 * InspectionCategory array of the requested size through allocateArray.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

final class InspectionCategoryCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public InspectionCategory readFromParcel(Parcel source) {
        return new InspectionCategory(source);
    }

    public InspectionCategory[] allocateArray(int size) {
        return new InspectionCategory[size];
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
