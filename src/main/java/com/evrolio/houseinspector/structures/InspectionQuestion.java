package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable inspection question. id starts at -1, and required and answered start false.
 */
public class InspectionQuestion implements Parcelable {

    private int id = -1;
    private int sortOrder;
    private int weight;
    private boolean required = false;
    private boolean answered = false;
    private String text;

    public InspectionQuestion() {}

    public int getId() {
        return this.id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setRequired(final boolean required) {
        this.required = required;
    }

    public String getText() {
        return this.text;
    }

    public void setAnswered(final boolean answered) {
        this.answered = answered;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setWeight(final int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return this.weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isRequired() {
        return this.required;
    }

    public boolean isAnswered() {
        return this.answered;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // text sits between id and sortOrder rather than after the ints. The Parcel constructor
        // must read it in that same position.
        dest.writeInt(this.id);
        ExifParcelUtils.writeNullableString((this.text), dest);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.weight);
        ExifParcelUtils.writeBoolean(this.required, dest);
        ExifParcelUtils.writeBoolean(this.answered, dest);
    }

    /**
     * Reads in exactly the order that writeToParcel writes.
     */
    public InspectionQuestion(Parcel in) {
        this.id = in.readInt();
        this.text = ExifParcelUtils.readNullableString(in);
        this.sortOrder = in.readInt();
        this.weight = in.readInt();
        this.required = ExifParcelUtils.readBoolean(in);
        this.answered = ExifParcelUtils.readBoolean(in);
    }

    public static final Parcelable.Creator CREATOR = new InspectionQuestionCreator();
}
