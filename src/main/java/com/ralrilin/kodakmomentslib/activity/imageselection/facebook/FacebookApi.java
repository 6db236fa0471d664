package com.ralrilin.kodakmomentslib.activity.imageselection.facebook;

import android.content.Context;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns Facebook Graph photos into the picker's photos. A Graph photo lists its sizes under
 * "images" (each "source", "width", "height"), the largest first; "picture" is its small version.
 */
public class FacebookApi {
    private static final FacebookApi instance = new FacebookApi();

    private FacebookApi() {
    }

    public static FacebookApi getInstance() {
        return instance;
    }

    public PhotoInfo buildPhotoInfo(Context context, AppConstants.PhotoSource source, JSONObject photoObj,
                                    AlbumInfo album, String productId) {
        PhotoInfo photo = new PhotoInfo();
        photo.setFlowType(KM2Application.getInstance().getFlowType());
        photo.setPhotoSource(source);
        photo.setPhotoId(photoObj.optString("id"));
        photo.setBucketId(album.getmAlbumId());
        photo.setBucketName(album.getmAlbumName());
        photo.setThumbnailUrl(photoObj.optString("picture"));
        JSONArray images = photoObj.optJSONArray("images");
        JSONObject largest = images == null ? null : images.optJSONObject(0);
        if (largest != null) {
            photo.setSourceUrl(largest.optString("source"));
            photo.setWidth(largest.optInt("width"));
            photo.setHeight(largest.optInt("height"));
            JSONObject smallest = images.optJSONObject(images.length() - 1);
            if (photo.getThumbnailUrl().length() == 0 && smallest != null) {
                photo.setThumbnailUrl(smallest.optString("source"));
            }
        }
        photo.setPhotoSizeType(photo.getWidth() > photo.getHeight() ? AppConstants.PhotoSizeType.LANDSCAPE
                : AppConstants.PhotoSizeType.PORTRAIT);
        return photo;
    }
}
