/*
 * Fetches a map archive over the network and writes each entry under the module's map folder in
 * the app's files. A folder that already has content is left alone unless force is set.
 */
package com.alsadex.modules.maphdm.download;

import com.alsadex.Application;
import com.alsadex.modules.maphdm.map.MapDataFiles;
import com.alsadex.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import util.log.Logger;

/**
 * Downloads a 3D map's archive and unpacks it into the map's folder.
 */
public final class ZipDownloader {

    private ZipDownloader() {
    }

    /**
     * @param url   the archive's address, absolute or relative to the event server
     * @param force whether an archive already unpacked is fetched again
     */
    public static void download(long downloadTag, String moduleId, String url, boolean force) throws IOException {
        File folder = MapDataFiles.getMapFolder(Application.getInstance(), moduleId);
        // Skips the fetch only when the folder exists and holds at least one entry; force bypasses
        // this check.
        if (!force && folder.isDirectory() && folder.list().length > 0)
            return;
        Logger.debug("Download " + downloadTag + ": map " + moduleId + " from " + url);
        // A relative url is resolved against the event server's address, while an absolute one
        // replaces that address completely.
        InputStream in = new URL(new URL(Application.getInstance().getServerUrl()), url).openStream();
        try {
            ZipInputStream zip = new ZipInputStream(in);
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive need not list a directory
                // entry before the files inside it.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // The zip stream reads only up to the end of the current entry, so each copy
                    // writes exactly one file.
                    StreamUtils.copy(zip, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            // The network stream is closed even when unpacking fails partway, and any files
            // already written stay on disk.
            in.close();
        }
    }
}
