/*
 * Shows a row of five star images for picking a rating from 0 to 5, and reports each change to the
 * host. The rating starts from the arguments. Each star's touch listener calls onStarTouch with
 * its position, which sets or clears the rating, writes it back to the arguments, redraws the
 * stars and notifies the host listener. The star views are looked up in onCreateView, so
 * onStarTouch and updateStars rely on a view that has already been created.
 */
package com.evrolio.houseinspector.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrolio.houseinspector.R;

public class RatingFragment extends Fragment {
    private static final String CURRENT_RATING_PARAM = "com.evrolio.CURRENT_RATING_PARAM";

    /**
     * index is the starting rating; 0 shows all five stars empty.
     */
    public static RatingFragment newInstance(int index) {
        RatingFragment fragment = new RatingFragment();
        Bundle args = new Bundle();
        args.putInt(CURRENT_RATING_PARAM, index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 0 means no rating; updateStars shows five full stars for any value other than 0 to 4.
     */
    private int rating;
    private OnIndexSelectedListener listener;
    private ImageView oneStar;
    private ImageView twoStar;
    private ImageView threeStar;
    private ImageView fourStar;
    private ImageView fiveStar;

    /**
     * Fills stars 1 to rating and empties the rest, so with rating 3 the first three show full and
     * the last two empty. Both bitmaps are decoded again on every call.
     */
    private void updateStars() {
        Bitmap full = BitmapFactory.decodeResource(getResources(), R.drawable.rating_star_full);
        Bitmap none = BitmapFactory.decodeResource(getResources(), R.drawable.rating_star_none);

        if (rating == 0) {
            oneStar.setImageBitmap(none);
            twoStar.setImageBitmap(none);
            threeStar.setImageBitmap(none);
            fourStar.setImageBitmap(none);
            fiveStar.setImageBitmap(none);
        } else if (rating == 1) {
            oneStar.setImageBitmap(full);
            twoStar.setImageBitmap(none);
            threeStar.setImageBitmap(none);
            fourStar.setImageBitmap(none);
            fiveStar.setImageBitmap(none);
        } else if (rating == 2) {
            oneStar.setImageBitmap(full);
            twoStar.setImageBitmap(full);
            threeStar.setImageBitmap(none);
            fourStar.setImageBitmap(none);
            fiveStar.setImageBitmap(none);
        } else if (rating == 3) {
            oneStar.setImageBitmap(full);
            twoStar.setImageBitmap(full);
            threeStar.setImageBitmap(full);
            fourStar.setImageBitmap(none);
            fiveStar.setImageBitmap(none);
        } else if (rating == 4) {
            oneStar.setImageBitmap(full);
            twoStar.setImageBitmap(full);
            threeStar.setImageBitmap(full);
            fourStar.setImageBitmap(full);
            fiveStar.setImageBitmap(none);
        } else {
            oneStar.setImageBitmap(full);
            twoStar.setImageBitmap(full);
            threeStar.setImageBitmap(full);
            fourStar.setImageBitmap(full);
            fiveStar.setImageBitmap(full);
        }
    }

    // Touching the currently selected star clears the rating
    final boolean onStarTouch(int target, MotionEvent event) {
        // Only the finger lifting counts, so a press and its release set the rating once; every
        // other action is still consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // With rating 3, lifting on star 3 gives 0 and lifting on star 5 gives 5.
            rating = rating == target ? 0 : target;
            // Kept in the arguments, so a recreated fragment starts from the chosen rating.
            if (getArguments() != null) {
                getArguments().putInt(CURRENT_RATING_PARAM, rating);
            }
            updateStars();
            if (listener != null) {
                listener.onIndexSelected(rating);
            }
        }
        // Returning true for every action, including ACTION_DOWN, keeps the rest of the gesture,
        // ACTION_UP among it, coming to this star.
        return true;
    }

    /**
     * Throws a ClassCastException naming the host when it does not implement
     * OnIndexSelectedListener.
     */
    public void bindContext(Context context) {
        try {
            listener = (OnIndexSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnIndexSelectedListener");
        }
    }

    /**
     * Both attach overloads bind the host, whichever one the platform calls.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindContext(activity);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the rating stays 0.
        if (getArguments() != null) {
            rating = getArguments().getInt(CURRENT_RATING_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating, container, false);
        oneStar = (ImageView) view.findViewById(R.id.oneStarRatingImageView);
        // Each listener passes its fixed star number, 1 to 5, to onStarTouch.
        oneStar.setOnTouchListener(new OneStarTouchListener(this));
        twoStar = (ImageView) view.findViewById(R.id.twoStarRatingImageView);
        twoStar.setOnTouchListener(new TwoStarTouchListener(this));
        threeStar = (ImageView) view.findViewById(R.id.threeStarRatingImageView);
        threeStar.setOnTouchListener(new ThreeStarTouchListener(this));
        fourStar = (ImageView) view.findViewById(R.id.fourStarRatingImageView);
        fourStar.setOnTouchListener(new FourStarTouchListener(this));
        fiveStar = (ImageView) view.findViewById(R.id.fiveStarRatingImageView);
        fiveStar.setOnTouchListener(new FiveStarTouchListener(this));
        // Drawn once here from the rating read in onCreate; later changes redraw through
        // onStarTouch.
        updateStars();

        return view;
    }

    /**
     * Clears the listener and the star views; the rating field and the arguments keep the last
     * choice.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        oneStar = null;
        twoStar = null;
        threeStar = null;
        fourStar = null;
        fiveStar = null;
    }
}
