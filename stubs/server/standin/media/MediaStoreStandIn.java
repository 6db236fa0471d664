package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the phone's media store (the "media" content provider) as far as the app reads and
 * writes photos: content://media/external/images/media rows in SQLite, answering queries, inserts,
 * updates and deletes. Like the phone's, it fills in a row's folder (bucket id and name) from the
 * file path. install() registers it with the test's content resolver; addPhoto() copies a picture
 * into the phone's camera folder and adds its row, as taking a photo would.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteDatabase mDb;

    /** Registers a new, empty media store for this test. */
    public static MediaStoreStandIn install() {
        return Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, "
                + "_display_name TEXT, datetaken INTEGER, date_added INTEGER, mime_type TEXT, orientation INTEGER DEFAULT 0, "
                + "_size INTEGER, width INTEGER, height INTEGER, description TEXT, latitude REAL, longitude REAL, "
                + "bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    /** Copies the picture into the phone's camera folder and adds it; answers the row's URI. */
    public static Uri addPhoto(Context context, File picture) throws IOException {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File copy = new File(camera, picture.getName());
        Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), bounds);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, copy.getPath());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, bounds.outMimeType);
        values.put(MediaStore.Images.Media.WIDTH, bounds.outWidth);
        values.put(MediaStore.Images.Media.HEIGHT, bounds.outHeight);
        values.put(MediaStore.Images.Media.SIZE, copy.length());
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The row id a URI names, or -1 for the whole table. */
    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    private static String where(Uri uri, String selection) {
        long id = idOf(uri);
        if (id < 0) {
            return selection;
        }
        return "_id = " + id + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.Images.Media.DATA);
        if (path != null) {
            File folder = new File(path).getAbsoluteFile().getParentFile();
            row.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase().hashCode()));
            row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder.getName());
        }
        if (!row.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
            row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = mDb.insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update(TABLE, values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return idOf(uri) < 0 ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.item/image";
    }
}
