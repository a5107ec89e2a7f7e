/*
 * Orders PropertyDetail objects by rating from highest to lowest, for sorting the property list.
 */
package com.evrolio.houseinspector.fragments;

import com.evrolio.houseinspector.structures.PropertyDetail;

import java.util.Comparator;

class PropertyDetailComparator implements Comparator {
    final PropertyDetailFragment fragment;

    PropertyDetailComparator(PropertyDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With ratings 4 and 2 this returns -1, so 4 sorts first; equal ratings give 0 and keep their
     * order under Collections.sort.
     */
    public int compareDescending(PropertyDetail lhs, PropertyDetail rhs) {
        if (lhs.getRating() > rhs.getRating()) {
            return -1;
        } else if (lhs.getRating() == rhs.getRating()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDescending((PropertyDetail) lhs, (PropertyDetail) rhs);
    }
}
