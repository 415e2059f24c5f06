/*
 * A sticky-header list view whose height can be capped by maxHeight, which comes from the
 * android:maxHeight attribute or is set in code. When the offered height is larger, onMeasure
 * shrinks the incoming height spec to maxHeight and keeps the spec's mode. A maxHeight of 0 or
 * less leaves measuring unchanged.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.alsadex.alimentaria.R;

public class MapStickyListHeadersListView extends StickyListHeadersListView {

    /**
     * Stays 0, meaning no cap, when the one- or three-argument constructor is used.
     */
    private int maxHeight;

    public MapStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapStickyListHeadersListView(Context context) {
        super(context);
    }

    public MapStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MapStickyListHeadersListView);
            // Without the attribute, the default Integer.MAX_VALUE is never below the offered
            // size, so no cap applies.
            maxHeight = a.getDimensionPixelSize(R.styleable.MapStickyListHeadersListView_android_maxHeight, Integer.MAX_VALUE);
            a.recycle();
        } else {
            maxHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        int height = View.MeasureSpec.getSize(heightSpec);
        if (maxHeight > 0 && maxHeight < height) {
            int mode = View.MeasureSpec.getMode(heightSpec);
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Only a changed value triggers a new layout pass and redraw.
        if(this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
            invalidate();
        }
    }

    public int getMaxHeight() {
        return maxHeight;
    }

}
