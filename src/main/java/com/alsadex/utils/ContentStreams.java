package com.alsadex.utils;

import android.content.ContentResolver;
import android.net.Uri;

import com.alsadex.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import util.log.Logger;

public final class ContentStreams {

    private ContentStreams() {
    }

    /**
     * The file of a file uri; the content of any other uri copied to a file of the app's cache.
     *
     * @return the file, null when the content could not be copied
     */
    public static File toFile(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return new File(uri.getPath());
        try {
            File file = File.createTempFile("content", null, Application.getInstance().getCacheDir());
            InputStream in = resolver.openInputStream(uri);
            FileOutputStream out = new FileOutputStream(file);
            try {
                StreamUtils.copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (IOException e) {
            Logger.error("Cannot copy " + uri, e);
            return null;
        }
    }
}
