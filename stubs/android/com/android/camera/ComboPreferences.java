// Stand-in for the AOSP camera application's ComboPreferences (com.android.camera): where the
// camera settings are stored, some for all cameras and the rest for each camera apart.
package com.android.camera;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps its values in two private preference files named from the package name, while the camera
 * application's class itself implements SharedPreferences.
 */
public class ComboPreferences {
    public static final String KEY_CAMERA_ID = "pref_camera_id_key";
    public static final String KEY_RECORD_LOCATION = "pref_camera_recordlocation_key";
    private static final List<String> GLOBAL_KEYS = Arrays.asList(KEY_CAMERA_ID, KEY_RECORD_LOCATION,
            "pref_camera_lenses_key", "pref_video_quality_key");
    private final SharedPreferences mGlobal;
    private final SharedPreferences mLocal;

    public ComboPreferences(Context context, int cameraId) {
        mGlobal = global(context);
        mLocal = context.getSharedPreferences(context.getPackageName() + "_camera_" + cameraId, Context.MODE_PRIVATE);
    }

    private static SharedPreferences global(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_camera", Context.MODE_PRIVATE);
    }

    public SharedPreferences forKey(String key) {
        return GLOBAL_KEYS.contains(key) ? mGlobal : mLocal;
    }

    public boolean contains(String key) {
        return forKey(key).contains(key);
    }

    public static int readCameraId(Context context) {
        return Integer.parseInt(global(context).getString(KEY_CAMERA_ID, "0"));
    }
}
