/*
 * Holds one inspection question: its text, the scores for a yes and a no answer, and whether and
 * how it was answered. It passes between components as a Parcel. The Parcel constructor reads the
 * fields back in the order writeToParcel writes them, and CREATOR sends unparcel calls to that
 * constructor.
 */
package com.evrolio.houseinspector.structures;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable inspection question. id starts at -1, and answered and answeredYes start false.
 */
public class InspectionQuestion implements Parcelable {

    private int id = -1;
    /**
     * noScore and yesScore are stored exactly as given, and no scoring arithmetic happens in this
     * class.
     */
    private int noScore;
    private int yesScore;
    /**
     * The two flags have separate setters that don't tie them together, so answeredYes can be true
     * while answered is false if callers set them that way.
     */
    private boolean answered = false;
    private boolean answeredYes = false;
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

    public void setAnswered(final boolean answered) {
        this.answered = answered;
    }

    public String getText() {
        return this.text;
    }

    public void setAnsweredYes(final boolean answeredYes) {
        this.answeredYes = answeredYes;
    }

    public void setNoScore(final int noScore) {
        this.noScore = noScore;
    }

    public int getNoScore() {
        return this.noScore;
    }

    public void setYesScore(final int yesScore) {
        this.yesScore = yesScore;
    }

    public int getYesScore() {
        return this.yesScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isAnswered() {
        return this.answered;
    }

    public boolean isAnsweredYes() {
        return this.answeredYes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // text sits between id and noScore rather than after the ints. The Parcel constructor
        // must read it in that same position.
        dest.writeInt(this.id);
        ExifParcelUtils.writeNullableString(this.text, dest);
        dest.writeInt(this.noScore);
        dest.writeInt(this.yesScore);
        ExifParcelUtils.writeBoolean(this.answered, dest);
        ExifParcelUtils.writeBoolean(this.answeredYes, dest);
    }

    public InspectionQuestion(Parcel in) {
        this.id = in.readInt();
        this.text = ExifParcelUtils.readNullableString(in);
        this.noScore = in.readInt();
        this.yesScore = in.readInt();
        this.answered = ExifParcelUtils.readBoolean(in);
        this.answeredYes = ExifParcelUtils.readBoolean(in);
    }

    public static final Parcelable.Creator CREATOR = new InspectionQuestionCreator();
}
