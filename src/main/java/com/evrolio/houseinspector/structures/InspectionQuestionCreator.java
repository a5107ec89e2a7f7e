/*
 * Rebuilds InspectionQuestion objects for the Parcelable framework: createFromParcel reaches the
 * InspectionQuestion Parcel constructor through readFromParcel, and newArray returns a typed
 * InspectionQuestion array of the requested size through allocateArray.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

final class InspectionQuestionCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public InspectionQuestion readFromParcel(Parcel source) {
        return new InspectionQuestion(source);
    }

    public InspectionQuestion[] allocateArray(int size) {
        return new InspectionQuestion[size];
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
