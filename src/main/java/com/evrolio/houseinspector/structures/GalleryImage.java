/*
 * Describes one gallery photo by file path, owning property, an optional note and a cover flag,
 * and carries it between components as a Parcel. GalleryImageAdapter reads isCover and hasNote to
 * choose badge icons, and uses getId and getPath to tag and load thumbnails.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryImage implements Parcelable {

    private boolean cover;
    private int columnIndex = 0;
    private int id;
    private int propertyId;
    private int sortOrder = 0;
    private String note;
    private String path;

    /**
     * Only the path is set; id and propertyId start at 0 here, not -1, and cover starts false.
     */
    public GalleryImage(final String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public void setCover(final boolean cover) {
        this.cover = cover;
    }

    public int getPropertyId() {
        return this.propertyId;
    }

    public void setPropertyId(final int propertyId) {
        this.propertyId = propertyId;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isCover() {
        return this.cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An empty note counts as no note, so both null and "" give false, while a single space gives
     * true.
     */
    public boolean hasNote() {
        return (note != null && !(note.equals("")));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, propertyId, path, note, cover, and the Parcel constructor must read the
        // fields in that same order.
        dest.writeInt(this.id);
        dest.writeInt(this.propertyId);
        ExifParcelUtils.writeNullableString(path, dest);
        ExifParcelUtils.writeNullableString(note, dest);
        ExifParcelUtils.writeBoolean(cover, dest);
    }

    public GalleryImage(Parcel in) {
        this.id = in.readInt();
        this.propertyId = in.readInt();
        this.path = ExifParcelUtils.readNullableString(in);
        this.note = ExifParcelUtils.readNullableString(in);
        this.cover = ExifParcelUtils.readBoolean(in);
    }

    public static final Parcelable.Creator CREATOR = new GalleryImageCreator();
}
