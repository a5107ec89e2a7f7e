package com.evrolio.houseinspector.fragments;

import com.evrolio.houseinspector.structures.InspectionQuestion;

/**
 * Implemented by the context hosting InspectionQuestionItemFragment. correction is the change of
 * the question's count to add to the category result.
 */
public interface OnInspectionQuestionItemFragmentListener {
    void onInspectionQuestionAnswered(InspectionQuestion question, int correction);
}
