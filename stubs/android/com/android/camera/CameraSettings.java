// Stand-in for the AOSP camera application's CameraSettings (com.android.camera): builds a
// module's settings from res/xml/<module>_preferences.xml and keeps those the open camera supports.
package com.android.camera;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.hardware.Camera;

import com.ralrilin.kodakmomentslib.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraSettings {
    public static final String KEY_FLASH_MODE = "pref_camera_flashmode_key";
    public static final String KEY_VIDEO_FLASH_MODE = "pref_camera_video_flashmode_key";
    public static final String KEY_EXPOSURE = "pref_camera_exposure_key";
    public static final String KEY_WHITE_BALANCE = "pref_camera_whitebalance_key";
    public static final String KEY_HDR = "pref_camera_hdr_key";
    public static final String KEY_PICTURE_SIZE = "pref_camera_picturesize_key";
    public static final String KEY_VIDEO_QUALITY = "pref_video_quality_key";
    public static final String KEY_VIDEO_EFFECT = "pref_video_effect_key";

    private final Context mContext;
    private final Camera.Parameters mParameters;

    public CameraSettings(Context context, Camera.Parameters parameters) {
        mContext = context;
        mParameters = parameters;
    }

    public PreferenceGroup getPreferenceGroup(int xmlId, ComboPreferences prefs) {
        PreferenceGroup group = new PreferenceGroup();
        Resources res = mContext.getResources();
        try {
            XmlResourceParser p = res.getXml(xmlId);
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG || p.getAttributeValue(null, "key") == null) continue;
                String key = p.getAttributeValue(null, "key");
                String title = res.getString(p.getAttributeResourceValue(null, "title", 0));
                String def = p.getAttributeValue(null, "defaultValue");
                CharSequence[] entries = texts(res, p.getAttributeResourceValue(null, "entries", 0));
                CharSequence[] values = texts(res, p.getAttributeResourceValue(null, "entryValues", 0));
                if ("IconListPreference".equals(p.getName())) {
                    group.addChild(new IconListPreference(prefs.forKey(key), key, title, def, entries, values,
                            ids(res, p.getAttributeResourceValue(null, "icons", 0), values.length),
                            ids(res, p.getAttributeResourceValue(null, "largeIcons", 0), values.length)));
                } else {
                    group.addChild(new ListPreference(prefs.forKey(key), key, title, def, entries, values));
                }
            }
            p.close();
        } catch (Exception e) {
            throw new IllegalStateException("camera preferences " + xmlId, e);
        }
        keepSupported(group, prefs);
        return group;
    }

    private static CharSequence[] texts(Resources res, int arrayId) {
        return arrayId == 0 ? new CharSequence[0] : res.getTextArray(arrayId);
    }

    /** The drawables of a typed array; an icon id instead of an array gives that icon for every entry. */
    private static int[] ids(Resources res, int id, int count) {
        if (id == 0) return null;
        int[] r = new int[count];
        if ("drawable".equals(res.getResourceTypeName(id))) {
            Arrays.fill(r, id);
            return r;
        }
        TypedArray a = res.obtainTypedArray(id);
        for (int i = 0; i < count; i++) r[i] = a.getResourceId(i, 0);
        a.recycle();
        return r;
    }

    private void keepSupported(PreferenceGroup group, ComboPreferences prefs) {
        Camera.Parameters p = mParameters;
        filter(group, KEY_FLASH_MODE, p.getSupportedFlashModes());
        filter(group, KEY_VIDEO_FLASH_MODE, p.getSupportedFlashModes());
        filter(group, KEY_WHITE_BALANCE, p.getSupportedWhiteBalance());
        filter(group, KEY_VIDEO_EFFECT, p.getSupportedColorEffects());
        List<String> scenes = p.getSupportedSceneModes();
        filter(group, KEY_HDR, scenes != null && scenes.contains("hdr") ? Arrays.asList("off", "on") : null);
        // Picture sizes take the camera's own list as both entries and values, replacing the XML's
        // list, whereas AOSP only filters the sizes listed in the XML by what the camera supports.
        filter(group, KEY_PICTURE_SIZE, sizes(p.getSupportedPictureSizes()), true);
        List<Camera.Size> video = p.getSupportedVideoSizes();
        filter(group, KEY_VIDEO_QUALITY, sizes(video != null ? video : p.getSupportedPreviewSizes()));
        List<String> cameras = new ArrayList<String>();
        for (int i = 0; i < CameraHolder.instance().getNumberOfCameras(); i++) cameras.add(String.valueOf(i));
        filter(group, ComboPreferences.KEY_CAMERA_ID, cameras);
        buildExposure(group, prefs);
    }

    private static List<String> sizes(List<Camera.Size> sizes) {
        if (sizes == null) return null;
        List<String> r = new ArrayList<String>();
        for (Camera.Size s : sizes) r.add(s.width + "x" + s.height);
        return r;
    }

    private static void filter(PreferenceGroup group, String key, List<String> supported) {
        filter(group, key, supported, false);
    }

    /** Keeps the supported values; a setting left with one value or none is removed. */
    private static void filter(PreferenceGroup group, String key, List<String> supported, boolean fromCamera) {
        ListPreference pref = group.findPreference(key);
        if (pref == null) return;
        if (fromCamera && supported != null) {
            CharSequence[] v = supported.toArray(new CharSequence[0]);
            pref.setEntries(v, v);
        } else {
            pref.filterUnsupported(supported);
        }
        if (pref.getEntryValues().length <= 1) group.removePreference(key);
    }

    /** Exposure steps from the camera's range: whole EV steps, values in the camera's units. */
    private void buildExposure(PreferenceGroup group, ComboPreferences prefs) {
        IconListPreference pref = (IconListPreference) group.findPreference(KEY_EXPOSURE);
        if (pref == null) return;
        float step = mParameters.getExposureCompensationStep();
        int max = (int) Math.floor(mParameters.getMaxExposureCompensation() * step);
        int min = (int) Math.ceil(mParameters.getMinExposureCompensation() * step);
        if (step == 0 || max <= min) {
            group.removePreference(KEY_EXPOSURE);
            return;
        }
        CharSequence[] entries = new CharSequence[max - min + 1], values = new CharSequence[max - min + 1];
        int[] icons = new int[entries.length];
        for (int ev = min; ev <= max; ev++) {
            entries[ev - min] = (ev > 0 ? "+" : "") + ev;
            values[ev - min] = String.valueOf(Math.round(ev / step));
            icons[ev - min] = R.drawable.ic_exposure_holo_light;
        }
        group.removePreference(KEY_EXPOSURE);
        group.addChild(new IconListPreference(prefs.forKey(KEY_EXPOSURE), KEY_EXPOSURE, pref.getTitle(), "0",
                entries, values, icons, icons));
    }
}
