package com.alsadex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import util.log.Logger;

public final class ImageFiles {

    private ImageFiles() {
    }

    /**
     * Saves the picture as a JPEG file of the app's cache.
     *
     * @return the file's uri, null when it could not be written
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        try {
            File file = File.createTempFile("picture", ".jpg", context.getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            Logger.error("Cannot save picture", e);
            return null;
        }
    }
}
