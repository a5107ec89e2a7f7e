/*
 * Shows one introduction page, an image above a text, both passed in through the argument bundle
 * by newInstance. onCreateView picks a landscape or portrait layout from the current orientation,
 * then fills the image and text views from the arguments.
 */
package com.evrolio.houseinspector.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolio.houseinspector.R;

public class IntroductionPageFragment extends Fragment {
    private static final String IMAGE_ID_INTENT = "com.evrolio.houseinspector.IMAGE_ID_INTENT";
    private static final String PAGE_TEXT_INTENT = "com.evrolio.houseinspector.PAGE_TEXT_INTENT";

    /**
     * Use this rather than the constructor, so the image and text stay in the arguments when the
     * framework recreates the fragment.
     */
    public static IntroductionPageFragment newInstance(int imageId, String message) {
        IntroductionPageFragment fragment = new IntroductionPageFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_ID_INTENT, imageId);
        args.putString(PAGE_TEXT_INTENT, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup result;
        // Landscape gets the horizontal layout; any other orientation uses the portrait one, and
        // both layouts must contain the same two view ids.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            result = (ViewGroup) inflater.inflate(R.layout.fragment_introduction_page_horizontal, container, false);
        } else {
            result = (ViewGroup) inflater.inflate(R.layout.fragment_introduction_page, container, false);
        }

        // Without arguments the inflated layout is returned unfilled.
        if (getArguments() != null) {
            ImageView imageView = (ImageView) result.findViewById(R.id.introductionPageImageView);
            // The int argument is a drawable resource id, decoded into a new bitmap each time the
            // view is created.
            Bitmap image = BitmapFactory.decodeResource(getResources(), getArguments().getInt(IMAGE_ID_INTENT));
            imageView.setImageBitmap(image);
            TextView textView = (TextView) result.findViewById(R.id.introductionPageTextView);
            textView.setText(getArguments().getString(PAGE_TEXT_INTENT));
        }

        return result;
    }
}
