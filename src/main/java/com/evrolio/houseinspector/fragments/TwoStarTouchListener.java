/*
 * Forwards every touch on the second star to RatingFragment.onStarTouch with target 2, and returns
 * its result, which is always true.
 */
package com.evrolio.houseinspector.fragments;

import android.view.MotionEvent;
import android.view.View;

class TwoStarTouchListener implements View.OnTouchListener {
    final RatingFragment fragment;

    TwoStarTouchListener(RatingFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.onStarTouch(2, event);
    }
}
