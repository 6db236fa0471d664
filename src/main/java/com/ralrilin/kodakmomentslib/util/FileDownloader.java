/*
 * Streams an HTTP response into path plus ".part" and renames that onto the target only after the
 * whole body is written, so an interrupted transfer never shows under the target name; the
 * two-argument form never overwrites.
 */
package com.ralrilin.kodakmomentslib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file.
 */
public class FileDownloader {
    public static boolean download(String url, String path) {
        return download(url, path, false);
    }

    /**
     * Returns whether the file holds the download afterwards. An existing file counts as done
     * unless overwrite is set; a failed download leaves no partial file.
     */
    public static boolean download(String url, String path, boolean overwrite) {
        File file = new File(path);
        // A zero-byte file counts as missing, so it is fetched again.
        if (file.exists() && file.length() > 0 && !overwrite) {
            return true;
        }
        if (url == null || url.length() == 0) {
            return false;
        }
        File tmp = new File(path + ".part");
        HttpURLConnection conn = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Only spaces are escaped; other characters must already be URL-encoded.
            conn = (HttpURLConnection) new URL(url.replaceAll(" ", "%20")).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Any status outside 200-299 fails before the .part file is made; 404 / 100 is 4.
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // Cleared first because File.renameTo onto an existing file is platform dependent.
            if (file.exists()) {
                file.delete();
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            Log.e("FileDownloader", url + ": " + e);
            // Removes whatever part of the body reached the .part file.
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
