package com.alsadex.services;

import android.net.Uri;

/**
 * Holds one picture request. flag holds the deletePhoto argument.
 */
public class PictureParams {
     public PictureParams(Uri uri, boolean deletePhoto, String path) {
        this.uri = uri;
        this.flag = deletePhoto;
        this.path = path;
    }

    public Uri uri;
    public boolean flag;
    public String path;
}
