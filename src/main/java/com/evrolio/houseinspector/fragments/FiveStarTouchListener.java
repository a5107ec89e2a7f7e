/*
 * Forwards every touch on the fifth star to RatingFragment.onStarTouch with target 5, and returns
 * its result, which is always true.
 */
package com.evrolio.houseinspector.fragments;

import android.view.MotionEvent;
import android.view.View;

class FiveStarTouchListener implements View.OnTouchListener {
    final RatingFragment fragment;

    FiveStarTouchListener(RatingFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.onStarTouch(5, event);
    }
}
