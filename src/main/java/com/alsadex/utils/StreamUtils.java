package com.alsadex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     *
     * @return the text, null when the stream could not be read
     */
    public static String readString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the stream to its end; both stay open.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }
}
