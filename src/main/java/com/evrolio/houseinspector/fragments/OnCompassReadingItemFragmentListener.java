package com.evrolio.houseinspector.fragments;

import com.evrolio.houseinspector.structures.CompassReading;

/**
 * Implemented by the context hosting CompassReadingItemFragment, which receives the tapped reading
 * and its fragment.
 */
public interface OnCompassReadingItemFragmentListener {
    void onCompassReadingSelected(CompassReading compassReading, CompassReadingItemFragment fragment);
}
