/*
 * Implemented by the host to receive the property tapped in PropertyDetailFragment.
 */
package com.evrolio.houseinspector.fragments;

import com.evrolio.houseinspector.structures.PropertyDetail;

public interface PropertyDetailSelectedListener {
    void onPropertySelected(PropertyDetail property);
}
