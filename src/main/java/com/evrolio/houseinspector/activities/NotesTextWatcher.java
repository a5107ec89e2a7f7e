package com.evrolio.houseinspector.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrolio.houseinspector.database.PropertyDatabase;

/**
 * Listens for the user to edit the notes of an inspection category.
 */
class NotesTextWatcher implements TextWatcher
{
    // The activity to get fields
    final InspectionActivity activity;

    /**
     * @param a  The activity to get fields
     */
    NotesTextWatcher(InspectionActivity a)
    {
        activity = a;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * Saves the notes for this category and property on every change.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        PropertyDatabase.getInstance().saveCategoryNotes(s.toString(), activity.category.getId(), activity.category.getGroupId());
    }
}
