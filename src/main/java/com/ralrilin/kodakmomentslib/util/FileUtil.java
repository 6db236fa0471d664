package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder helpers; paths are plain absolute path strings.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean isFileOrFolderExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void createDirectoryIfNotExist(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteFileIfExist(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Deletes everything inside the folder, the folder itself stays. */
    public static void deleteAllFilesInFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDirectory(f.getAbsolutePath());
            } else {
                f.delete();
            }
        }
    }

    public static void deleteDirectory(String path) {
        deleteAllFilesInFolder(path);
        new File(path).delete();
    }

    public static void renameTo(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        new File(from).renameTo(target);
    }

    /** "/a/b/photo.final.jpg" gives "photo.final". */
    public static String getFileNameWithoutSuffix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getParentDirectoryPath(String path) {
        return new File(path).getParent();
    }

    /** Whether the photo lies in the phone's camera folder (DCIM). */
    public static boolean isInCameraPath(String path) {
        if (path == null) {
            return false;
        }
        String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        return path.startsWith(dcim) || path.contains("/DCIM/");
    }

    /** A file name for a cache entry: the MD5 of the key in hex. */
    public static String hashKeyForDisk(String key) {
        String hash = MD5Utils.MD5Encode(key);
        return hash != null ? hash : String.valueOf(key.hashCode());
    }

    public static void writeTxt(String text, String path) {
        try {
            createDirectoryIfNotExist(getParentDirectoryPath(path));
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, e);
        }
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readTxt(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            Log.e(TAG, e);
            return "";
        }
    }

    /** The text of a file shipped in the app's assets, or "" when there is none. */
    public static String readTxtFromAsset(Context context, String name) {
        try {
            return readStream(context.getAssets().open(name));
        } catch (IOException e) {
            Log.e(TAG, e);
            return "";
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Writes the bytes as folder/fileName; the charset argument is not used for binary data. */
    public static void writeByte2File(String folder, String fileName, byte[] data, String charset) {
        try {
            createDirectoryIfNotExist(folder);
            OutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Writes the caption into the photo's EXIF image description: the photo is copied to dst,
     * the tag set there, and the copy moved back over the photo.
     */
    public static void updateExifImageDescription(String description, File src, File dst) {
        try {
            copy(src, dst);
            ExifInterface exif = new ExifInterface(dst.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, description);
            exif.saveAttributes();
            copy(dst, src);
            dst.delete();
        } catch (IOException e) {
            Log.e(TAG, e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        createDirectoryIfNotExist(to.getParent());
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
