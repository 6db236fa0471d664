package com.ralrilin.kodakmomentslib.thread;

import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the pictures of configuration entries into the files KMConfigManager names for them,
 * skipping those already there. A picture that fails is left for the next run.
 */
public class DownloadKMConfigsImagesTask extends Thread {
    private static final String TAG = "DownloadKMConfigsImagesTask";
    private final List<KMConfigEntry> mEntries;

    public DownloadKMConfigsImagesTask(List<KMConfigEntry> entries) {
        mEntries = new ArrayList<KMConfigEntry>(entries);
    }

    @Override
    public void run() {
        for (KMConfigEntry entry : mEntries) {
            if (entry.imageURL == null || entry.imageURL.length() == 0) {
                continue;
            }
            File file = new File(KMConfigManager.getInstance().getConfigImageFilePath(entry));
            if (file.exists()) {
                continue;
            }
            File part = new File(file.getPath() + ".part");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(entry.imageURL).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, entry.imageURL + " answered " + conn.getResponseCode());
                    continue;
                }
                file.getParentFile().mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                part.renameTo(file);
            } catch (Exception e) {
                Log.e(TAG, e);
                part.delete();
            }
        }
    }
}
