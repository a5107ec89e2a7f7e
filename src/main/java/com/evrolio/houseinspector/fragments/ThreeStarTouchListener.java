/*
 * Forwards every touch on the third star to RatingFragment.onStarTouch with target 3, and returns
 * its result, which is always true.
 */
package com.evrolio.houseinspector.fragments;

import android.view.MotionEvent;
import android.view.View;

class ThreeStarTouchListener implements View.OnTouchListener {
    final RatingFragment fragment;

    ThreeStarTouchListener(RatingFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.onStarTouch(3, event);
    }
}
