/*
 * Image view that shows one of two bitmaps according to a flipped flag, and toggles the flag on
 * each tap. Every change to a bitmap or to the flag redraws through showFace. A tap reports start,
 * then the new state, then end to the listener in that order, while setFlipped on its own reports
 * nothing.
 */
package com.alsadex.libs.flipimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * An image with two faces, flipped and not flipped, that flips on each tap and tells its listener.
 */
public class FlipImageView extends ImageView implements View.OnClickListener {

    private Bitmap flippedBitmap;
    private Bitmap nonFlippedBitmap;
    private boolean flipped;
    private OnFlipListener listener;

    public FlipImageView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    public void setFlippedBitmap(Bitmap bitmap) {
        flippedBitmap = bitmap;
        showFace();
    }

    public void setNonFlippedBitmap(Bitmap bitmap) {
        nonFlippedBitmap = bitmap;
        showFace();
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Sets the face shown without telling the listener.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        showFace();
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onFlipStart();
        // Goes through setFlipped so the view is redrawn before the listener learns the new state.
        setFlipped(!flipped);
        if (listener != null) {
            listener.onClick(flipped);
            listener.onFlipEnd();
        }
    }

    private void showFace() {
        setImageBitmap(flipped ? flippedBitmap : nonFlippedBitmap);
    }
}
