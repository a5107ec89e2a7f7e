/*
 * An ImageView that always measures itself as a square whose side is the width it is offered.
 */
package com.evrolio.houseinspector.structures;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A Square ImageView that preserves its aspect ratio.
 */
public class GalleryImageView extends ImageView {

    public GalleryImageView(final Context context) {
        super(context);
    }

    public GalleryImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; with an UNSPECIFIED width, the side falls back to the
        // suggested minimum width.
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        // Passes the width as the new height too, so the base class sees the same square that
        // onMeasure set.
        super.onSizeChanged(w, w, oldW, oldH);
    }
}
