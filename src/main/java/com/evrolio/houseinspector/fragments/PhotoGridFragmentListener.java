/*
 * Implemented by the host to receive the photo tapped in PhotoGridFragment.
 */
package com.evrolio.houseinspector.fragments;

import com.evrolio.houseinspector.structures.GalleryImage;

public interface PhotoGridFragmentListener {
    void onGalleryImageSelected(GalleryImage galleryImage);
}
