/*
 * Inflates a layout whose root is a ViewPager and gives it an IntroductionPagerAdapter. The
 * adapter is built on the child fragment manager, so the pages are nested fragments owned by this
 * fragment.
 */
package com.evrolio.houseinspector.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrolio.houseinspector.R;

/**
 * The introduction pages, shown in a pager while there is no property yet.
 */
public class IntroductionFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ViewPager for this cast to succeed.
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_introduction, container, false);
        pager.setAdapter(new IntroductionPagerAdapter(this, getChildFragmentManager()));
        return pager;
    }
}
