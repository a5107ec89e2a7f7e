/*
 * Forwards every touch on the first star to RatingFragment.onStarTouch with target 1, and returns
 * its result, which is always true.
 */
package com.evrolio.houseinspector.fragments;

import android.view.MotionEvent;
import android.view.View;

class OneStarTouchListener implements View.OnTouchListener {
    final RatingFragment fragment;

    OneStarTouchListener(RatingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.onStarTouch(1, event);
    }
}
