package com.evrolio.houseinspector.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.evrolio.houseinspector.R;

/**
 * Pager adapter for the introduction screens. It keeps the hosting fragment only to read page text
 * from its resources.
 */
class IntroductionPagerAdapter extends FragmentPagerAdapter {
    final IntroductionFragment host;

    public IntroductionPagerAdapter(IntroductionFragment host, FragmentManager fm) {
        super(fm);
        this.host = host;
    }

    // Returns the introduction page for the given position
    @Override
    public Fragment getItem(int position) {
        IntroductionPageFragment result;
        // Positions outside 0 to 2 fall back to the welcome page, so a page count above 3 repeats
        // that page instead of failing.
        switch (position) {
            case 0:
                result = IntroductionPageFragment.newInstance(R.drawable.welcome_introduction, host.getResources().getString(R.string.Introduction_Message_One));
                break;
            case 1:
                result = IntroductionPageFragment.newInstance(R.drawable.information_introduction, host.getResources().getString(R.string.Introduction_Message_Two));
                break;
            case 2:
                result = IntroductionPageFragment.newInstance(R.drawable.gallery_introduction, host.getResources().getString(R.string.Introduction_Message_Three));
                break;
            default:
                result = IntroductionPageFragment.newInstance(R.drawable.welcome_introduction, host.getResources().getString(R.string.Introduction_Message_One));
        }
        return result;
    }

    // Number of introduction pages
    @Override
    public int getCount() {
        // Must match the cases in getItem(int). A new page needs both a new case there and a higher
        // count here.
        return 3;
    }
}
