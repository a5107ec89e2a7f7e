/*
 * Forwards every touch on the fourth star to RatingFragment.onStarTouch with target 4, and returns
 * its result, which is always true.
 */
package com.evrolio.houseinspector.fragments;

import android.view.MotionEvent;
import android.view.View;

class FourStarTouchListener implements View.OnTouchListener {
    final RatingFragment fragment;

    FourStarTouchListener(RatingFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.onStarTouch(4, event);
    }
}
