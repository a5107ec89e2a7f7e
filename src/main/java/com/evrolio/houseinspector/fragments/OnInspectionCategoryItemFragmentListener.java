package com.evrolio.houseinspector.fragments;

import com.evrolio.houseinspector.structures.InspectionCategory;

/**
 * Implemented by the context hosting InspectionCategoryItemFragment, which receives the tapped
 * category.
 */
public interface OnInspectionCategoryItemFragmentListener {
    void onInspectionCategorySelected(InspectionCategory inspectionCategory);
}
