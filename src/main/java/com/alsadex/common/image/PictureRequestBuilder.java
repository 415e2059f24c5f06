/*
 * Decodes a picture from a content URI, optionally fitting it inside width by height with its
 * aspect ratio kept. prepare reads only the picture's dimensions. get uses them to pick a
 * power-of-two sample size, decodes, then scales the result down to fit. Calls chain from with
 * through load, then prepare and resize in either order, then get. Without prepare or a positive
 * size, get decodes at full size.
 */
package com.alsadex.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture, scaled down to fit a size when one is given.
 */
public class PictureRequestBuilder {

    private final Context context;
    private Uri uri;
    private int width;
    private int height;
    /**
     * Holds the source dimensions only, filled by prepare; while it is null, get does no
     * subsampling.
     */
    private BitmapFactory.Options bounds;

    private PictureRequestBuilder(Context context) {
        this.context = context;
    }

    public static PictureRequestBuilder with(Context context) {
        return new PictureRequestBuilder(context);
    }

    public PictureRequestBuilder load(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Reads the picture's size, so that get decodes it no larger than needed.
     */
    public PictureRequestBuilder prepare() throws IOException {
        bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open();
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        return this;
    }

    public PictureRequestBuilder resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap get() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more still leaves both sides at least the
        // target. For example, 4000x3000 fitted to 500x500 stops at 4, since 3000/8=375 falls
        // below 500, so it decodes 1000x750.
        while (bounds != null && width > 0 && height > 0
                && bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        InputStream in = open();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null)
            throw new IOException("Cannot decode " + uri);
        if (width <= 0 || height <= 0 || (bitmap.getWidth() <= width && bitmap.getHeight() <= height))
            return bitmap;
        // The smaller ratio makes both sides fit: 1000x750 into 500x500 gives 0.5 and 500x375.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    private InputStream open() throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("Cannot open " + uri);
        return in;
    }
}
