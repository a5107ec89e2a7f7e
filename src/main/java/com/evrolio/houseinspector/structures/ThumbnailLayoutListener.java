/*
 * Waits for a gallery thumbnail to be laid out, then registers it in the adapter's thumbnailViews,
 * stores its width as the adapter's thumbnailWidth and queues a load at the measured size. It
 * writes those package-private adapter fields directly.
 */
package com.evrolio.houseinspector.structures;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.evrolio.houseinspector.imageloader.ImageLoadQueue;
import com.evrolio.houseinspector.imageloader.ImageRequest;

class ThumbnailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GalleryImageAdapter adapter;
    final String key;
    final ImageView thumbnail;
    final GalleryImage image;

    ThumbnailLayoutListener(final GalleryImageAdapter adapter, final String key,
                            final ImageView thumbnail, final GalleryImage image) {
        this.adapter = adapter;
        this.key = key;
        this.thumbnail = thumbnail;
        this.image = image;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes repeat, so this check lets only the first pass for a key queue a load.
        // Later passes, and keys already queued by bindThumbnail, are skipped.
        if (!adapter.thumbnailViews.containsKey(key)) {
            adapter.thumbnailViews.put(key, thumbnail);
            adapter.thumbnailWidth = thumbnail.getWidth();

            ImageLoadQueue.getInstance(adapter.context)
                    .enqueue(new ImageRequest(adapter, this.image.getPath(),
                            thumbnail.getWidth(), thumbnail.getHeight(), key));
        }
    }
}
