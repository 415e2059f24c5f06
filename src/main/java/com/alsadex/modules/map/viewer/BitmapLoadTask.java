/*
 * Background task that downloads one image, scales it to 128 by 128, and then puts it on a
 * FlipImageView. doInBackground loads the bitmap off the main thread, and onPostExecute hands the
 * result to showBitmap. A flag set at construction decides which side of the view gets the bitmap.
 */
package com.alsadex.modules.map.viewer;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alsadex.common.image.PictureRequestBuilder;
import com.alsadex.common.tasks.BaseAsyncTask;
import com.alsadex.libs.flipimageview.FlipImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

class BitmapLoadTask extends BaseAsyncTask {
    final MapViewerFragment fragment;

    private boolean flipped;
    /**
     * Held weakly so the pending task does not keep the image view in memory; showBitmap checks
     * that the view is still there.
     */
    private WeakReference<FlipImageView> viewRef;

    public BitmapLoadTask(MapViewerFragment fragment, boolean flipped, FlipImageView view) {
        this.fragment = fragment;
        this.flipped = flipped;
        viewRef = new WeakReference<FlipImageView>(view);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }

    protected Bitmap loadBitmap(String... uris) {
        // Only the first URI is used, and any others are ignored. An empty array throws when this
        // element is read.
        String uri = uris[0];
        try {
            return PictureRequestBuilder.with(fragment.getActivity()).load(Uri.parse(uri)).prepare().resize(128, 128).get();
        } catch (IOException e) {
            // a failed download leaves the view unchanged
        }
        // Null is returned after an IOException, and showBitmap then does nothing.
        return null;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap != null && viewRef != null && viewRef.get() != null) {
            // flipped chooses the face: true sets the flipped bitmap, and false sets the
            // non-flipped one.
            if (flipped) {
                viewRef.get().setFlippedBitmap(bitmap);
            } else {
                viewRef.get().setNonFlippedBitmap(bitmap);
            }
        }
    }
}
