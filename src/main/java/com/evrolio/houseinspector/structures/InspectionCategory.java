/*
 * Carries one inspection category between components as a Parcel: its group, the id and name of
 * its icon and heading image, and its question total. total also drives scaleProgress, which maps
 * a progress count from -total to total onto 0 to 100, with 0 landing at 50. writeToParcel and the
 * Parcel constructor share one field order, and CREATOR sends unparcel calls back to that
 * constructor.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable inspection category holding its icon and heading image ids and its question total.
 * id and groupId default to -1.
 */
public class InspectionCategory implements Parcelable {

    private int id = -1;
    private int groupId = -1;
    /**
     * The icon and the heading image each keep an id and a name as separate fields, and nothing
     * here keeps each pair in step.
     */
    private int iconId;
    private int headingImageId;
    private int total;
    private String name;
    private String description;
    private String iconName;
    private String headingImageName;
    private String summary;

    public InspectionCategory() {}

    public int getId() {
        return this.id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(final int groupId) {
        this.groupId = groupId;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getName() {
        return this.name;
    }

    public void setIconId(final int iconId) {
        this.iconId = iconId;
    }

    public void setIconName(final String iconName) {
        this.iconName = iconName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setHeadingImageId(final int headingImageId) {
        this.headingImageId = headingImageId;
    }

    public void setHeadingImageName(final String headingImageName) {
        this.headingImageName = headingImageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconName() {
        return this.iconName;
    }

    public void setTotal(final int total) {
        this.total = total;
    }

    /**
     * Scales progress by 50/total and adds 50, so -total maps to 0, 0 maps to 50 and total maps to
     * 100, and the cast truncates toward zero. For total 10 and progress 4 it gives 5.0*4+50 = 70.
     * For total 3 and progress -1 it gives -16.67, cut to -16, then 34. A total of 0 returns 50
     * for any progress and skips the division.
     */
    public int scaleProgress(final int progress) {
        return (this.total == 0 ? 50
                  : (int)((50d / (double)total) * (double)progress) + 50);
    }

    public String getHeadingImageName() {
        return this.headingImageName;
    }

    public int getIconId() {
        return this.iconId;
    }

    public int getHeadingImageId() {
        return this.headingImageId;
    }

    public int getTotal() {
        return this.total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five ints go first, then five strings, and the Parcel constructor reads the same
        // sequence.
        dest.writeInt(this.id);
        dest.writeInt(this.groupId);
        dest.writeInt(this.iconId);
        dest.writeInt(this.headingImageId);
        dest.writeInt(this.total);

        ExifParcelUtils.writeNullableString(name, dest);
        ExifParcelUtils.writeNullableString(description, dest);
        ExifParcelUtils.writeNullableString(iconName, dest);
        ExifParcelUtils.writeNullableString(headingImageName, dest);
        ExifParcelUtils.writeNullableString(summary, dest);
    }

    public InspectionCategory(Parcel in) {
        this.id = in.readInt();
        this.groupId = in.readInt();
        this.iconId = in.readInt();
        this.headingImageId = in.readInt();
        this.total = in.readInt();

        this.name = ExifParcelUtils.readNullableString(in);
        this.description = ExifParcelUtils.readNullableString(in);
        this.iconName = ExifParcelUtils.readNullableString(in);
        this.headingImageName = ExifParcelUtils.readNullableString(in);
        this.summary = ExifParcelUtils.readNullableString(in);
    }

    public static final Parcelable.Creator CREATOR = new InspectionCategoryCreator();
}
