package com.evrolio.houseinspector.fragments;

/**
 * Implemented by the context hosting RatingFragment, which receives the new rating.
 */
public interface OnIndexSelectedListener {
    void onIndexSelected(int index);
}
