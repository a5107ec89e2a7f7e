/*
 * Shows one compass reading that is passed in the arguments bundle. onCreate unparcels the
 * reading, and onCreateView writes its location and heading into the layout and makes the whole
 * view clickable. Either onAttach overload binds the host as the listener, and onDetach drops it,
 * so a tap only reaches a host that is still attached. The fragment passes itself along with the
 * reading, which lets the host act on this particular row.
 */
package com.evrolio.houseinspector.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.structures.CompassReading;

/**
 * One saved compass reading: its location name and compass point. The attached context must
 * implement OnCompassReadingItemFragmentListener, and a tap tells it the reading and this fragment.
 */
public class CompassReadingItemFragment extends Fragment implements View.OnClickListener {
    /**
     * Whoever builds the arguments must store the reading under this same key, or onCreate gets
     * null.
     */
    private static final String COMPASS_READING_INTENT = "com.evrolio.houseinspector.COMPASS_READING_INTENT";

    private OnCompassReadingItemFragmentListener listener;
    private CompassReading reading;

    /**
     * Fails at attach time with a message naming the host, rather than at the first tap.
     */
    public void bindContext(Context context) {
        try {
            listener = (OnCompassReadingItemFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnCompassReadingItemFragmentListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindContext(activity);
    }

    /**
     * When the host is an activity, the Context overload's super call also invokes the Activity
     * overload, so the listener can be bound twice to the same object, which does no harm.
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
        // The arguments must be set before the fragment is created, because a null bundle would
        // fail here.
        reading = getArguments().getParcelable(COMPASS_READING_INTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass_reading_item, container, false);
        TextView textView = (TextView) view.findViewById(R.id.readingLocationTextView);
        textView.setText(reading.getLocation());
        textView = (TextView) view.findViewById(R.id.readingDirectionTextView);
        textView.setText(reading.getHeading());
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap arriving after detach is ignored instead of reaching the old host.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Passes this fragment so the host can tell which row was tapped.
            listener.onCompassReadingSelected(reading, this);
        }
    }
}
