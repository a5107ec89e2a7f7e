/*
 * Shows a fixed licensing-failed screen with no state or arguments; only the layout varies, chosen
 * by the current orientation.
 */
package com.evrolio.houseinspector.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrolio.houseinspector.R;

public class LicensingFailedFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Landscape uses the horizontal layout; any other orientation, including square or
        // undefined, falls through to the portrait one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return inflater.inflate(R.layout.fragment_licensing_failed_horizontal, container, false);
        }
        return inflater.inflate(R.layout.fragment_licensing_failed, container, false);
    }
}
