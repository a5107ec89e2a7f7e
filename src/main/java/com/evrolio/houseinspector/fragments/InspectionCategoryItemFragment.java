/*
 * Shows one inspection category, passed in the arguments, with its icon, name and a percentage
 * score. The host can push a new raw result at any time through updateScore. That value is written
 * back into the arguments, so a view created later starts from the latest result rather than the
 * first one. The score view reference exists only while attached, and updateScore copes with it
 * being null. Taps report the category to the host bound in onAttach.
 */
package com.evrolio.houseinspector.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.structures.InspectionCategory;

/**
 * One inspection category of a property: its icon, name and score. The attached context must
 * implement OnInspectionCategoryItemFragmentListener, and a tap tells it the category.
 */
public class InspectionCategoryItemFragment extends Fragment implements View.OnClickListener {
    /**
     * The category is a parcelable and the result an int; both live in the same arguments bundle.
     */
    private static final String INSPECTION_CATEGORY_INTENT = "com.evrolio.houseinspector.INSPECTION_CATEGORY_INTENT";
    private static final String INSPECTION_RESULT_INTENT = "com.evrolio.houseinspector.INSPECTION_RESULT_INTENT";

    private OnInspectionCategoryItemFragmentListener listener;
    private InspectionCategory category;
    /**
     * Set in onCreateView and cleared in onDetach. While it is null, updateScore only stores the
     * value.
     */
    private TextView scoreTextView;

    /**
     * Shows the score for the category result. Kept in the arguments, so a recreated view shows
     * the latest one.
     */
    public void updateScore(int result) {
        // Storing the raw result first means a recreated view and this method show the same
        // number.
        getArguments().putInt(INSPECTION_RESULT_INTENT, result);
        if (scoreTextView != null) {
            // The raw result goes through category.scaleProgress and is shown with a percent sign.
            scoreTextView.setText(category.scaleProgress(result) + "%");
        }
    }

    /**
     * Throws with the host's name if it does not implement the listener, so a wrong host fails on
     * attach.
     */
    public void bindContext(Context context) {
        try {
            listener = (OnInspectionCategoryItemFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnInspectionCategoryItemFragmentListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindContext(activity);
    }

    /**
     * For an activity host, the Context overload's super call also reaches the Activity overload,
     * so binding can happen twice to the same object, which does no harm.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getParcelable(INSPECTION_CATEGORY_INTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inspection_category_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.categoryIconImageView);
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), category.getIconId()));
        TextView textView = (TextView) view.findViewById(R.id.categoryNameTextView);
        textView.setText(category.getName());
        scoreTextView = (TextView) view.findViewById(R.id.categoryScoreTextView);
        // When no result is stored yet, getInt gives 0, so a new category shows the scaled value
        // of 0.
        updateScore(getArguments().getInt(INSPECTION_RESULT_INTENT));
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Drops the view so that a later updateScore cannot write into a detached layout.
        scoreTextView = null;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onInspectionCategorySelected(category);
        }
    }
}
