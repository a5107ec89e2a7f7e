/*
 * Fills a gallery grid with thumbnails and cover and note badges. getView reuses or inflates an
 * item view and calls bindThumbnail, which tags the view with the image id and attaches a
 * ThumbnailLayoutListener. Once any thumbnail width is known, bindThumbnail also queues a load
 * right away. Bitmaps return through onImageLoaded and are shown only if the registered ImageView
 * still carries that id. thumbnailViews and thumbnailWidth are shared with
 * ThumbnailLayoutListener, which fills them after layout.
 */
package com.evrolio.houseinspector.structures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evrolio.houseinspector.R;
import com.evrolio.houseinspector.imageloader.ImageCallback;
import com.evrolio.houseinspector.imageloader.ImageLoadQueue;
import com.evrolio.houseinspector.imageloader.ImageRequest;

import java.util.HashMap;
import java.util.List;

public class GalleryImageAdapter extends ArrayAdapter implements ImageCallback {
    Context context;
    /**
     * Stays zero until ThumbnailLayoutListener records the first measured thumbnail width. While
     * it is zero, bindThumbnail leaves loading to the listener.
     */
    int thumbnailWidth;
    /**
     * Maps an image id string to the ImageView last registered for it; an entry means a load has
     * already been queued for that id.
     */
    HashMap<String, ImageView> thumbnailViews;

    public GalleryImageAdapter(final Context context, final List images) {
        super(context, -1, images);
        this.context = context;
        this.thumbnailViews = new HashMap<String, ImageView>();
        this.thumbnailWidth = 0;
    }

    private void bindThumbnail(final View view, final GalleryImage image, final String tag) {

        view.setTag(tag);
        final ImageView thumbnail = (ImageView) view.findViewById(R.id.photo_thumbnail_image_view);
        // The thumbnail carries the id too, so a late bitmap for an id it no longer shows is dropped.
        thumbnail.setTag(tag);
        thumbnail.setImageBitmap(null);
        final ViewTreeObserver vto = thumbnail.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ThumbnailLayoutListener(this, tag, thumbnail, image));

        // Loads at once only when a width is known and no request for this id is queued. The put
        // makes the listener's own check skip this id, so only one request is queued.
        if (this.thumbnailWidth != 0
                && !(thumbnailViews.containsKey(tag))) {
            this.thumbnailViews.put(tag, thumbnail);
            ImageLoadQueue.getInstance(context)
                    .enqueue(new ImageRequest(this, image.getPath(), this.thumbnailWidth, this.thumbnailWidth, tag));
        }

        this.bindIcons(view, image);
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Example: a view bound to id 7 is recycled for id 9 before its bitmap arrives. The map entry
     * for "7" still points at that ImageView, but its tag is now "9", so the late bitmap for 7 is
     * not shown.
     */
    @Override
    public void onImageLoaded(final Bitmap image, final String tag) {
        if (this.thumbnailViews.containsKey(tag) && tag.equals(this.thumbnailViews.get(tag).getTag())) {
            this.thumbnailViews.get(tag).setImageBitmap(image);
        }
    }

    /**
     * Decodes the badge drawables on each call and clears either badge when it doesn't apply, so a
     * recycled view never keeps the previous image's star or note icon.
     */
    public void bindIcons(final View container, final GalleryImage image) {
        if (image.isCover()) {
            ((ImageView) container.findViewById(R.id.coverIconImageView)).setImageBitmap(
                    BitmapFactory.decodeResource(this.context.getResources(), R.drawable.cover_star));
        } else {
            ((ImageView) container.findViewById(R.id.coverIconImageView)).setImageBitmap(null);
        }

        if (image.hasNote()) {
            ((ImageView) container.findViewById(R.id.notesIconImageView)).setImageBitmap(
                    BitmapFactory.decodeResource(this.context.getResources(), R.drawable.note));
        } else {
            ((ImageView) container.findViewById(R.id.notesIconImageView)).setImageBitmap(null);
        }
    }

    @Override
    public View getView(final int position, View thumbnailView, final ViewGroup parent) {

        final GalleryImage image = (GalleryImage)this.getItem(position);
        final String tag = Integer.toString(image.getId());

        LayoutInflater thumbnailInflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled view whose tag already equals this id still shows the right photo, so only
        // its badges are refreshed. Any other view is rebound from scratch.
        if (thumbnailView != null) {
            if (thumbnailView.getTag() != null
                    && ((String) thumbnailView.getTag()).equals(tag)) {
                this.bindIcons(thumbnailView, image);
            } else {
                // Dropping the entry for the new id lets bindThumbnail queue a fresh load for this
                // view instead of skipping it as already requested.
                if (thumbnailViews.containsKey(tag)) {
                    thumbnailViews.remove(tag);
                }
                this.bindThumbnail(thumbnailView, image, tag);
            }
        } else {
            thumbnailView = thumbnailInflater.inflate(R.layout.view_gallery_item, parent, false);
            this.bindThumbnail(thumbnailView, image, tag);
        }

        return thumbnailView;
    }
}
