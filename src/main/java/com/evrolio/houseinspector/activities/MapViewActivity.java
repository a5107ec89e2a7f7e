/*
 * Shows the property on a Google map. onCreate takes the PropertyDetail from the intent and asks
 * the layout's MapFragment for its map; onMapReady then geocodes the full address and places a
 * marker titled with the short address. propertyDetail is set before getMapAsync is called, so it
 * is available when the callback runs. When geocoding finds no match an alert says so, and any
 * exception is only printed.
 */
package com.evrolio.houseinspector.activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.structures.PropertyDetail;

import java.util.List;
import java.util.Locale;

/**
 * Used to display the property in the Google Maps activity
 */
public class MapViewActivity extends AppCompatActivity implements OnMapReadyCallback {
    private PropertyDetail propertyDetail;
    /**
     * Held from onMapReady until onDestroy.
     */
    private GoogleMap map;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one match, so only the first candidate is used. getFromLocationName
            // is a blocking lookup, made here on the thread that delivers onMapReady.
            List<Address> addressList = geocoder.getFromLocationName(propertyDetail.getFullAddress(), 1);
            if (addressList.size() > 0) {
                LatLng position = new LatLng(addressList.get(0).getLatitude(), addressList.get(0).getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position);
                markerOptions.title(propertyDetail.getShortAddress());
                map.addMarker(markerOptions);
                // Centres on the marker at zoom 16, which is close enough to show nearby streets.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, 16f);
                map.moveCamera(cameraUpdate);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.Unable_to_Find_Address_Title));
                builder.setMessage(getResources().getString(R.string.Unable_to_Find_Address_Message));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // The button has no listener and only dismisses the alert.
                builder.setPositiveButton(android.R.string.yes, null);
                builder.show();
            }
        }
        catch (Exception e) {
            // Any failure, including a geocoder IOException or a null propertyDetail when the
            // intent had none, leaves the map without a marker and tells the user nothing.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        setTitle(getResources().getString(R.string.Map));
        Intent intent = getIntent();
        propertyDetail = intent.getParcelableExtra("com.evrolio.houseinspector.PROPERTY_DETAIL_INTENT");
        FragmentManager fragmentManager = getFragmentManager();
        MapFragment mapFragment = (MapFragment)fragmentManager.findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map = null;
        propertyDetail = null;
    }
}
