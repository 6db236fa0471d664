/*
 * Keeps the photos tagged for a kiosk in one SQLite table, one row per file path, with an
 * autoincrement row id that records tagging order. A list of photos is written in one transaction,
 * updating rows whose path is already there and inserting the rest; reading turns every row back
 * into a PhotoInfo keyed by its row id, in row id order. Each method opens the database through
 * the helper itself, so the methods can be called in any order.
 */
package com.ralrilin.kodakmomentslib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.SortableHashMap;

import java.util.List;

/**
 * The photos tagged for sending to a kiosk over Wi-Fi, kept on the phone until they are sent or
 * the user drops the set.
 */
public class KioskImageSelectionDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "kiosk_image_selection.db";
    private static final String TABLE = "tagged_wifi";
    /**
     * getTaggedSetMap reads columns by index in exactly this order (0 is _id, 9 is description),
     * so adding or moving a column means changing those indexes as well.
     */
    private static final String[] COLUMNS = {"_id", "photo_id", "path", "uri", "width", "height", "orientation",
            "bucket_id", "bucket_name", "description"};

    public KioskImageSelectionDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is UNIQUE, so one file can be in the set only once; the update-then-insert in
        // batchInsertOrUpdateUriWIFI keys on it.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, photo_id TEXT, "
                + "path TEXT UNIQUE, uri TEXT, width INTEGER, height INTEGER, orientation INTEGER, "
                + "bucket_id TEXT, bucket_name TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of the schema version drops the table and builds it anew, so every tagged
        // photo is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Tags the photos; a photo already tagged (same file) is updated. */
    public void batchInsertOrUpdateUriWIFI(List<PhotoInfo> photos) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction for the whole list: if anything throws before setTransactionSuccessful,
        // endTransaction rolls back and none of the photos is written.
        db.beginTransaction();
        try {
            for (PhotoInfo photo : photos) {
                ContentValues values = new ContentValues();
                values.put("photo_id", photo.getPhotoId());
                values.put("path", photo.getPhotoPath());
                values.put("uri", photo.getLocalUri());
                values.put("width", photo.getWidth());
                values.put("height", photo.getHeight());
                values.put("orientation", photo.getOrientation());
                values.put("bucket_id", photo.getBucketId());
                values.put("bucket_name", photo.getBucketName());
                values.put("description", photo.getDescription());
                // The update comes first; only when it changed 0 rows is a new row inserted. A
                // retagged photo therefore keeps its row id and its place in the order.
                if (db.update(TABLE, values, "path = ?", new String[]{photo.getPhotoPath()}) == 0) {
                    db.insert(TABLE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The tagged photos in tagging order, by row id. */
    public SortableHashMap<Integer, PhotoInfo> getTaggedSetMap() {
        SortableHashMap<Integer, PhotoInfo> map = new SortableHashMap<Integer, PhotoInfo>();
        // Sorting by _id returns the rows in the order they were first inserted, because
        // AUTOINCREMENT ids only grow and are never reused.
        Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                PhotoInfo photo = new PhotoInfo();
                photo.setPhotoId(c.getString(1));
                photo.setPhotoPath(c.getString(2));
                photo.setLocalUri(c.getString(3));
                photo.setWidth(c.getInt(4));
                photo.setHeight(c.getInt(5));
                photo.setOrientation(c.getInt(6));
                photo.setBucketId(c.getString(7));
                photo.setBucketName(c.getString(8));
                photo.setDescription(c.getString(9));
                // The product id is not stored, so every photo read back gets an empty one.
                photo.setProductId("");
                map.put(c.getInt(0), photo);
            }
        } finally {
            c.close();
        }
        return map;
    }

    public boolean hasSelectedImages() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // COUNT(*) always returns one row; moveToFirst guards the read, and the result is true
            // exactly when at least one photo is tagged.
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    /** Drops the whole tagged set. */
    public void handleDeleteAllUrisWiFi() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
