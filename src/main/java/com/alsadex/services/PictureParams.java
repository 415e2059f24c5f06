/*
 * Mutable holder whose public fields can change after construction; the constructor only copies in
 * the URI, delete flag and path.
 */
package com.alsadex.services;

import android.net.Uri;

/**
 * Holds one picture request.
 */
public class PictureParams {
     public PictureParams(Uri uri, boolean deletePhoto, String path) {
        this.uri = uri;
        this.deletePhoto = deletePhoto;
        this.path = path;
    }

    public Uri uri;
    public boolean deletePhoto;
    public String path;
}
