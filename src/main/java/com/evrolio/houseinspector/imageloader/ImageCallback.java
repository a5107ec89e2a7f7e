package com.evrolio.houseinspector.imageloader;

import android.graphics.Bitmap;

/**
 * Called on the main thread. The bitmap may be null when decoding produced nothing.
 */
public interface ImageCallback
{
    /**
     * Called when the image has fully loaded into memory meaning that the image load task
     * is complete.
     *
     * @param b  The resulting bitmap after loading the image.
     * @param t  The tag set on the request for identification.
     */
    public void onImageLoaded(Bitmap b, String t);
}
