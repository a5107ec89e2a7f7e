/*
 * Shows the photos stored for one property and category as a grid and reports a tapped photo to
 * the host. newInstance puts both ids in the arguments. onAttach binds the host as listener and
 * creates the image list and adapter, onCreate reads the ids and loads the images from
 * PropertyDatabase, and onCreateView attaches the adapter to the grid. onDetach drops all of
 * these, so the next attach starts again from an empty list.
 */
package com.evrolio.houseinspector.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.structures.GalleryImage;
import com.evrolio.houseinspector.structures.GalleryImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String PROPERTY_ID_INTENT = "com.evrolio.houseinspector.PROPERTY_ID_INTENT";
    private static final String CATEGORY_ID_INTENT = "com.evrolio.houseinspector.CATEGORY_ID_INTENT";

    public static PhotoGridFragment newInstance(int propertyId, int categoryId) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putInt(PROPERTY_ID_INTENT, propertyId);
        args.putInt(CATEGORY_ID_INTENT, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empties and refills the existing list rather than replacing it, so the list object handed to
     * the adapter in bindContext stays the same; refresh is skipped when no adapter is bound yet.
     */
    public void reloadImages() {
        if (images == null) {
            images = new ArrayList<>();
        } else {
            images.clear();
        }
        PropertyDatabase database = PropertyDatabase.getInstance(getActivity());
        images.addAll(database.loadImages(propertyId, categoryId));
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Set by bindContext and cleared in onDetach; while it is null, taps on the grid do nothing.
     */
    private PhotoGridFragmentListener listener;
    private GalleryImageAdapter adapter;
    private GridView gridView;
    private List<GalleryImage> images;
    /**
     * Read from the arguments in onCreate; both stay 0 when no arguments were set.
     */
    private int propertyId;
    private int categoryId;


    /**
     * A host that does not implement PhotoGridFragmentListener fails here with a
     * ClassCastException naming the host.
     */
    public void bindContext(Context context) {
        try {
            images = new ArrayList<>();
            listener = (PhotoGridFragmentListener) context;
            adapter = new GalleryImageAdapter(getActivity(), images);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PhotoGridFragmentListener");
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
        // onAttach has already run by now, so the list and adapter exist before the images are
        // loaded into them.
        if (getArguments() != null) {
            propertyId = getArguments().getInt(PROPERTY_ID_INTENT);
            categoryId = getArguments().getInt(CATEGORY_ID_INTENT);
            reloadImages();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(R.layout.fragment_photo_grid_horizontal, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_photo_grid, container, false);
        }
        // The adapter set here is the one bindContext created for the current attach.
        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        adapter = null;
        if (images != null) {
            images.clear();
        }
        images = null;
    }

    /**
     * Taps that arrive after onDetach are ignored because the listener is null then.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            listener.onGalleryImageSelected(images.get(position));
        }
    }
}
