/*
 * Rebuilds GalleryImage objects for the Parcelable framework: createFromParcel reaches the
 * GalleryImage Parcel constructor through readFromParcel, and newArray returns a typed
 * GalleryImage array through allocateArray.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

final class GalleryImageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    public GalleryImage readFromParcel(Parcel source) {
        return new GalleryImage(source);
    }

    public GalleryImage[] allocateArray(int size) {
        return new GalleryImage[size];
    }

    @Override
    public Object[] newArray(int size) {
        return allocateArray(size);
    }
}
