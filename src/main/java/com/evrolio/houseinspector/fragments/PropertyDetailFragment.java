/*
 * Lists all stored properties, sorted by rating from highest to lowest, and reports a tapped
 * property to the host. onAttach binds the host as listener and creates the list and adapter,
 * onCreate loads and sorts the properties from PropertyDatabase, and onCreateView attaches the
 * adapter to the list view. onDetach releases all three, so a later attach starts from an empty
 * list.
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
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.database.PropertyDatabase;
import com.evrolio.houseinspector.structures.PropertyDetail;
import com.evrolio.houseinspector.structures.PropertyListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PropertyDetailFragment extends Fragment implements AdapterView.OnItemClickListener {
    private PropertyDetailSelectedListener listener;
    private PropertyListAdapter adapter;
    private AbsListView listView;
    private List<PropertyDetail> properties;

    /**
     * Clears and refills the same list object handed to the adapter in bindContext, and sorts it
     * before the refresh so the adapter sees the final order.
     */
    public void reloadProperties() {
        if (properties == null) {
            properties = new ArrayList<>();
        } else {
            properties.clear();
        }
        PropertyDatabase propertyDatabase = PropertyDatabase.getInstance(getActivity());
        properties.addAll(propertyDatabase.loadProperties());
        // A property rated 5 comes before one rated 3; equal ratings keep the order the database
        // returned.
        Collections.sort(properties, new PropertyDetailComparator(this));
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Throws a ClassCastException naming the host when it does not implement
     * PropertyDetailSelectedListener.
     */
    public void bindContext(Context context) {
        try {
            properties = new ArrayList<>();
            listener = (PropertyDetailSelectedListener) context;
            adapter = new PropertyListAdapter(getActivity(), properties);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PropertyDetailSelectedListener");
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
        // Loads on every creation, including from saved state, because each attach starts a new
        // empty list.
        reloadProperties();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_propertydetail, container, false);
        // The layout must contain an AbsListView with the platform id android.R.id.list.
        listView = (AbsListView) view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        adapter = null;
        if (properties != null) {
            properties.clear();
        }
        properties = null;
    }

    /**
     * After onDetach the listener is null, so taps are ignored.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            listener.onPropertySelected(properties.get(position));
        }
    }
}
