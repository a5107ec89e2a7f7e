package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable inspection category holding pass, fail and total counts. id and groupId default to
 * -1.
 */
public class InspectionCategory implements Parcelable {

    private int id = -1;
    private int groupId = -1;
    private int passed;
    private int failed;
    private int total;
    private String name;
    private String description;
    private String comments;
    private String status;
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

    public void setPassed(final int passed) {
        this.passed = passed;
    }

    public void setComments(final String comments) {
        this.comments = comments;
    }

    public String getDescription() {
        return this.description;
    }

    public void setFailed(final int failed) {
        this.failed = failed;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getComments() {
        return this.comments;
    }

    public void setTotal(final int total) {
        this.total = total;
    }

    /**
     * Maps progress onto a scale centred on 50: 50 + progress * 50 / total, truncated toward zero.
     * The result stays within 0..100 while progress lies between -total and total. With total 10,
     * progress 4 gives 70 and -4 gives 30. With total 3, progress 1 gives 66. A total of 0 returns
     * 50 instead of dividing by zero.
     */
    public int scaleProgress(final int progress) {
        return (this.total == 0 ? 50
                  : (int)((50d / (double)total) * (double)progress) + 50);
    }

    public String getStatus() {
        return this.status;
    }

    public int getPassed() {
        return this.passed;
    }

    public int getFailed() {
        return this.failed;
    }

    public int getTotal() {
        return this.total;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.groupId);
        dest.writeInt(this.passed);
        dest.writeInt(this.failed);
        dest.writeInt(this.total);

        ExifParcelUtils.writeNullableString(name, dest);
        ExifParcelUtils.writeNullableString(description, dest);
        ExifParcelUtils.writeNullableString(comments, dest);
        ExifParcelUtils.writeNullableString(status, dest);
        ExifParcelUtils.writeNullableString(summary, dest);
    }

    /**
     * Mirrors writeToParcel field for field. Any reordering there must be repeated here.
     */
    public InspectionCategory(Parcel in) {
        this.id = in.readInt();
        this.groupId = in.readInt();
        this.passed = in.readInt();
        this.failed = in.readInt();
        this.total = in.readInt();

        this.name = ExifParcelUtils.readNullableString(in);
        this.description = ExifParcelUtils.readNullableString(in);
        this.comments = ExifParcelUtils.readNullableString(in);
        this.status = ExifParcelUtils.readNullableString(in);
        this.summary = ExifParcelUtils.readNullableString(in);
    }

    public static final Parcelable.Creator CREATOR = new InspectionCategoryCreator();
}
