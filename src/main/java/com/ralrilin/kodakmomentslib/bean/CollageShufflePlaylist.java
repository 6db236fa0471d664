/*
 * Builds a cyclic playlist of collage style parameters from the first collage-shuffle config and
 * walks it with a cursor that wraps around the list length. next() advances the cursor, previous()
 * steps back but never below a start mark set by resetStartIndex(), and nextList() previews one
 * full cycle ahead without moving. When no config exists the list stays null, so current, next and
 * nextList then throw; an empty entry set makes them throw too, because the modulo divides by
 * zero.
 */
package com.ralrilin.kodakmomentslib.bean;

import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollageShufflePlaylist implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class ShuffleParams implements Serializable {
        private static final long serialVersionUID = 1L;

        public String styleId = "";
        public String textureId = "";
        public String tintColor = "";

        /**
         * The '#' in the tint colour is percent-encoded because a raw '#' would begin a URL
         * fragment, e.g. tint #FF0000 gives backgroundColor=%23FF0000; the style and texture ids
         * are appended as they are.
         */
        public String toURLParams() {
            return "layoutStyleId=" + styleId + "&backgroundColor=" + tintColor.replaceAll("#", "%23") + "&backgroundId=" + textureId;
        }

    }

    private List<ShuffleParams> mList;

    /**
     * The cursor is never wrapped itself; it only rises in next() and falls in previous(), and
     * toRealIndex maps it into range on each read.
     */
    private int mIndex = 0;
    private int mStartIndex= 0;

    public CollageShufflePlaylist() {
        List<KMConfig> configs = KMConfigManager.getInstance().getConfigs(KMConfig.Property.COLLAGE_SHUFFLE_PLAY_LIST);
        if (null != configs && 0 < configs.size()) {
            KMConfig config = configs.get(0);

            mList = new ArrayList<ShuffleParams>();

            ShuffleParams params;
            for (KMConfigEntry entry : config.configData.entries) {
                params = new ShuffleParams();
                params.styleId = entry.styleId;
                params.textureId = entry.textureId;
                params.tintColor = entry.tintColor;
                mList.add(params);
            }
        }
    }

    /**
     * Relies on the index never being negative, which the start-mark check in previous() ensures,
     * since Java's % keeps the sign; e.g. index 7 with 3 entries maps to 1.
     */
    private int toRealIndex(int index) {
        return index % mList.size();
    }

    public ShuffleParams current() {
        return mList.get(toRealIndex(mIndex));
    }

    public ShuffleParams first() {
        return null == mList ? null : mList.get(0);
    }

    public ShuffleParams next() {
        mIndex++;
        return mList.get(toRealIndex(mIndex));
    }

    /**
     * Returns every entry exactly once, starting just after the current position, e.g. with 3
     * entries and the cursor at 1 it yields positions 2, 0, 1; the cursor itself is left
     * unchanged.
     */
    public List<ShuffleParams> nextList() {
        int size = mList.size();

        List<ShuffleParams> resultList = new ArrayList<ShuffleParams>(size);
        for (int i = 0; i < size; i++) {
            resultList.add(mList.get(toRealIndex(mIndex + 1 + i)));
        }

        return resultList;
    }

    public ShuffleParams previous() {
        ShuffleParams params = null;
        if (hasPrevious()) {
            mIndex--;
            params = mList.get(toRealIndex(mIndex));
        }

        return params;
    }

    public boolean hasPrevious() {
        return mIndex > mStartIndex;
    }

    /**
     * Makes the current position the floor for previous(), so stepping back cannot return to
     * entries shown before this call.
     */
    public void resetStartIndex() {
        mStartIndex = mIndex;
    }
}
