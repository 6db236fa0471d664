/*
 * Connects to Instagram and lists the signed-in user's recent photos as one virtual album. login
 * builds the library client with the app's client id, the service address and the redirect, then
 * starts authorization. The session that isSessionActive, logout and getInstagramAlbums each read
 * is an InstagramSession built from the context. getInstagramAlbums fetches recent media with
 * OkHttp, parseAlbum turns the image items into PhotoInfo, and the result reaches the caller as a
 * Handler message. The shared singleton's only state is the client that login sets.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection.instagram;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.AlbumHolder;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import net.londatiga.android.instagram.Instagram;
import net.londatiga.android.instagram.InstagramSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's access to Instagram: sign-in through the Instagram library and the signed-in user's
 * photos, which the picker shows as one album. The service's address is the setting (pref)
 * instagram_api_url, else R.string.instagram_api_url.
 */
public class InstagramApi {
    /**
     * A non-empty value replaces R.string.instagram_api_url. Paths are appended straight to it, so
     * it must end in "/".
     */
    public static final String PREF_INSTAGRAM_API_URL = "instagram_api_url";
    /** Where the service sends the sign-in's code: this app, which reads it itself. */
    private static final String REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile InstagramApi instance;
    private Instagram mInstagram;

    private InstagramApi() {
    }

    public static InstagramApi getInstance() {
        if (instance == null) {
            synchronized (InstagramApi.class) {
                // The check is repeated inside the lock so two threads that both saw null do not
                // each create one.
                if (instance == null) {
                    instance = new InstagramApi();
                }
            }
        }
        return instance;
    }

    /** The library's client once login ran; null before. */
    public Instagram getmInstagram() {
        return mInstagram;
    }

    public boolean isSessionActive(Context context) {
        return new InstagramSession(context).isActive();
    }

    public void login(Context context, Instagram.InstagramAuthListener listener) {
        // Each login builds a new client, replacing any earlier one.
        mInstagram = new Instagram(context, context.getString(R.string.instagram_client_id), apiUrl(context), REDIRECT_URI);
        mInstagram.authorize(listener);
    }

    public void logout(Context context) {
        new InstagramSession(context).reset();
    }

    /**
     * Reads the user's recent photos and sends the handler InstagramRequestHandler.HANDLER_ALBUMS_END
     * with a bundle: "success_flag", and on success "albumsHolder" (one album of the photos),
     * "photoSource" and "productId". A token the service refuses ends the session.
     */
    public void getInstagramAlbums(final Context context, final String productId, final Handler handler) {
        final InstagramSession session = new InstagramSession(context);
        // The user name is read now, before the request, and names the album.
        final String userName = session.getUser().username;
        Request request = new Request.Builder()
                .url(apiUrl(context) + "v1/users/self/media/recent?access_token=" + session.getAccessToken())
                .build();
        // enqueue runs the callbacks on OkHttp's threads, and the Handler message carries the
        // result to the handler's own thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends an empty bundle, which reads as success_flag false.
                send(handler, new Bundle());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bundle bundle = new Bundle();
                // The body is read in full before the status code is checked.
                String body = response.body().string();
                // A refused token clears the stored session, and the handler gets the empty,
                // failed bundle.
                if (response.code() == 400 || response.code() == 401) {
                    session.reset();
                } else if (response.isSuccessful()) {
                    try {
                        // A missing "data" array throws JSONException and lands in the catch
                        // below.
                        AlbumInfo album = parseAlbum(new JSONObject(body).getJSONArray("data"), userName);
                        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
                        albums.add(album);
                        AlbumHolder holder = new AlbumHolder();
                        holder.setAlbums(albums);
                        bundle.putSerializable("albumsHolder", holder);
                        bundle.putSerializable("photoSource", AppConstants.PhotoSource.INSTAGRAM);
                        bundle.putString("productId", productId);
                        bundle.putBoolean("success_flag", true);
                    } catch (JSONException e) {
                        bundle.putBoolean("success_flag", false);
                    }
                }
                // Sent after either branch, so the handler hears back on success, refusal or bad
                // JSON.
                send(handler, bundle);
            }
        });
    }

    private static void send(Handler handler, Bundle bundle) {
        Message msg = handler.obtainMessage(InstagramRequestHandler.HANDLER_ALBUMS_END, bundle);
        msg.sendToTarget();
    }

    /**
     * Keeps only items whose type is "image". For example, three items with one "video" give two
     * photos, PhotoNum 2 and the first image's thumbnail as the cover. A kept item missing images,
     * standard_resolution, url or id throws and fails the whole album. Width and height default to
     * 0.
     */
    private static AlbumInfo parseAlbum(JSONArray media, String userName) throws JSONException {
        AlbumInfo album = new AlbumInfo();
        // A fixed id that every photo also takes as its bucket id.
        album.setmAlbumId("instagram");
        album.setmAlbumName(userName);
        album.setVirtualAlbum(true);
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        for (int i = 0; i < media.length(); i++) {
            JSONObject item = media.getJSONObject(i);
            if (!"image".equals(item.optString("type"))) {
                continue;
            }
            JSONObject images = item.getJSONObject("images");
            JSONObject standard = images.getJSONObject("standard_resolution");
            PhotoInfo photo = new PhotoInfo();
            photo.setFlowType(KM2Application.getInstance().getFlowType());
            photo.setPhotoSource(AppConstants.PhotoSource.INSTAGRAM);
            photo.setPhotoId(item.getString("id"));
            photo.setBucketId(album.getmAlbumId());
            photo.setBucketName(album.getmAlbumName());
            photo.setSourceUrl(standard.getString("url"));
            photo.setThumbnailUrl(images.getJSONObject("thumbnail").getString("url"));
            photo.setWidth(standard.optInt("width"));
            photo.setHeight(standard.optInt("height"));
            photo.setPhotoSizeType(photo.getWidth() > photo.getHeight() ? AppConstants.PhotoSizeType.LANDSCAPE
                    : AppConstants.PhotoSizeType.PORTRAIT);
            photos.add(photo);
        }
        album.setmPhotosInAlbum(photos);
        album.setPhotoNum(photos.size());
        // With no images, the album still counts as a success, with PhotoNum 0 and no cover.
        if (!photos.isEmpty()) {
            album.setCoverUri(photos.get(0).getThumbnailUrl());
        }
        return album;
    }

    private static String apiUrl(Context context) {
        String pref = SharedPreferrenceUtil.getString(context, PREF_INSTAGRAM_API_URL);
        // An empty setting falls back to the resource string.
        return pref.length() > 0 ? pref : context.getString(R.string.instagram_api_url);
    }
}
