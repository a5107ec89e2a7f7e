/*
 * Shows one function of a property as an icon and a label, both read straight from the arguments
 * bundle. No fields hold these values. The name is read again from the arguments at tap time, so
 * what is reported always matches what is shown. The host is bound as the listener in either
 * onAttach overload and released in onDetach. Taps while detached do nothing.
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

/**
 * One function of a property, shown as its icon and name. The attached context must implement
 * OnFunctionSelectedListener, and a tap tells it the function's name.
 */
public class FunctionItemFragment extends Fragment implements View.OnClickListener {
    /**
     * The host that builds the arguments must use these keys, with the name as a String and the
     * icon as an int resource id.
     */
    private static final String FUNCTION_NAME_INTENT = "com.evrolio.houseinspector.FUNCTION_NAME_INTENT";
    private static final String FUNCTION_ICON_INTENT = "com.evrolio.houseinspector.FUNCTION_ICON_INTENT";

    private OnFunctionSelectedListener listener;

    /**
     * Throws a ClassCastException naming the host, so the wrong host fails at attach rather than
     * at the first tap.
     */
    public void bindContext(Context context) {
        try {
            listener = (OnFunctionSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFunctionSelectedListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindContext(activity);
    }

    /**
     * When the host is an activity, super.onAttach(context) also calls the Activity overload, so
     * the listener may be bound twice to the same object, which does no harm.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindContext(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_function_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.functionIconImageView);
        // The icon is a drawable resource id, and it is decoded into a new bitmap each time the
        // view is created.
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), getArguments().getInt(FUNCTION_ICON_INTENT)));
        TextView textView = (TextView) view.findViewById(R.id.functionNameTextView);
        textView.setText(getArguments().getString(FUNCTION_NAME_INTENT));
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host means a tap after detach reaches nothing.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The name comes from the arguments again, so it is the same text the label shows.
            listener.onFunctionSelected(getArguments().getString(FUNCTION_NAME_INTENT));
        }
    }
}
