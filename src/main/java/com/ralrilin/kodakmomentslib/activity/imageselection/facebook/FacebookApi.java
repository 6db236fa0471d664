/*
 * Fetches the user's Facebook photos on a worker thread and turns them into picker albums.
 * getFacebookAlbums runs two Graph requests one after the other: photos of the user, through a
 * GetPhotosOfYouRequestCallback whose getPhotosOfYouAlbum supplies the first album, then the
 * user's albums with their photos, each photo built by buildPhotoInfo. Both requests go through
 * execute, which sends them the SDK's way or to the address in the setting. The caller gets the
 * result only as a Handler message carrying a bundle. The class keeps no state, so its single
 * instance can be shared.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.AlbumHolder;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns Facebook Graph photos into the picker's photos. A Graph photo lists its sizes under
 * "images" (each "source", "width", "height"), the largest first; "picture" is its small version.
 * The Graph requests go to the SDK's Graph address, or to the setting (pref) facebook_graph_url.
 */
public class FacebookApi {
    /** Setting (pref) that points the Graph requests elsewhere, as at a stand-in. */
    public static final String PREF_FACEBOOK_GRAPH_URL = "facebook_graph_url";
    /**
     * Asks Graph for the nested photos edge with just the fields buildPhotoInfo reads.
     */
    private static final String PHOTO_FIELDS = "photos{id,picture,images}";
    private static final FacebookApi instance = new FacebookApi();

    private FacebookApi() {
    }

    public static FacebookApi getInstance() {
        return instance;
    }

    /**
     * The thumbnail is "picture", falling back to the last "images" entry when empty; source and
     * size come from the first entry. For example, images of 2048x1536 down to 130x98 with no
     * picture give the 2048 source, the 130 thumbnail and LANDSCAPE. Missing keys read as empty
     * strings or 0 through optString and optInt.
     */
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
        // A missing or empty "images" leaves source, width and height unset.
        JSONObject largest = images == null ? null : images.optJSONObject(0);
        if (largest != null) {
            photo.setSourceUrl(largest.optString("source"));
            photo.setWidth(largest.optInt("width"));
            photo.setHeight(largest.optInt("height"));
            // With a single entry, the last entry is the first one.
            JSONObject smallest = images.optJSONObject(images.length() - 1);
            if (photo.getThumbnailUrl().length() == 0 && smallest != null) {
                photo.setThumbnailUrl(smallest.optString("source"));
            }
        }
        // Ties count as portrait: 1000x1000 gives PORTRAIT, and so do two zero sizes when "images"
        // is absent.
        photo.setPhotoSizeType(photo.getWidth() > photo.getHeight() ? AppConstants.PhotoSizeType.LANDSCAPE
                : AppConstants.PhotoSizeType.PORTRAIT);
        return photo;
    }

    /**
     * Reads the virtual album "Photos Of You" (the photos the user is in, GetPhotosOfYouRequestCallback)
     * and the user's albums with their photos, and sends the handler (what 0) a bundle: "success_flag",
     * and on success "albumsHolder" ("Photos Of You" first), "photoSource" and "productId".
     */
    public void getFacebookAlbums(final Context context, final String productId, final Handler handler) {
        // The token is read on the calling thread, and both requests use this same token.
        final AccessToken token = AccessToken.getCurrentAccessToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetPhotosOfYouRequestCallback photosOfYou = new GetPhotosOfYouRequestCallback(context, productId);
                GraphResponse you = execute(context, new GraphRequest(token, "me", fields(PHOTO_FIELDS), HttpMethod.GET, photosOfYou));
                // No callback here; this response is parsed below. Only the data of this one
                // response is read, and no further pages are requested.
                GraphResponse mine = execute(context, new GraphRequest(token, "me/albums", fields("id,name," + PHOTO_FIELDS), HttpMethod.GET));
                Bundle bundle = new Bundle();
                // Unless both succeeded, the bundle stays empty, so getBoolean("success_flag")
                // reads false.
                if (you != null && you.getError() == null && mine != null && mine.getError() == null) {
                    List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
                    albums.add(photosOfYou.getPhotosOfYouAlbum());
                    JSONArray data = mine.getJSONObject().optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        AlbumInfo album = new AlbumInfo();
                        album.setmAlbumId(item.optString("id"));
                        album.setmAlbumName(item.optString("name"));
                        // An album without a "photos" field is still added, with no photos.
                        JSONArray photos = item.has("photos") ? item.optJSONObject("photos").optJSONArray("data") : null;
                        for (int j = 0; photos != null && j < photos.length(); j++) {
                            album.getmPhotosInAlbum().add(buildPhotoInfo(context, AppConstants.PhotoSource.FACEBOOK_ALBUM,
                                    photos.optJSONObject(j), album, productId));
                        }
                        album.setPhotoNum(album.getmPhotosInAlbum().size());
                        albums.add(album);
                    }
                    // Each album's cover, "Photos Of You" included, is its first photo's
                    // thumbnail; an album with no photos gets no cover.
                    for (AlbumInfo album : albums) {
                        if (!album.getmPhotosInAlbum().isEmpty()) {
                            album.setCoverUri(album.getmPhotosInAlbum().get(0).getThumbnailUrl());
                        }
                    }
                    AlbumHolder holder = new AlbumHolder();
                    holder.setAlbums(albums);
                    bundle.putSerializable("albumsHolder", holder);
                    // The holder is tagged FACEBOOK_PHOTO_OF_YOU as a whole, while album photos
                    // carry FACEBOOK_ALBUM each.
                    bundle.putSerializable("photoSource", AppConstants.PhotoSource.FACEBOOK_PHOTO_OF_YOU);
                    bundle.putString("productId", productId);
                    bundle.putBoolean("success_flag", true);
                }
                // Sent whether or not the requests succeeded, so the handler's thread hears back
                // either way.
                handler.obtainMessage(0, bundle).sendToTarget();
            }
        }).start();
    }

    private static Bundle fields(String fields) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        return parameters;
    }

    /** Runs the SDK's Graph request here (a worker thread): at the address of the setting when set; null when it cannot be sent. */
    private static GraphResponse execute(Context context, GraphRequest request) {
        // An empty value means no setting, and the SDK's own address is used.
        String graph = SharedPreferrenceUtil.getString(context, PREF_FACEBOOK_GRAPH_URL);
        if (graph.length() == 0) {
            return request.executeAndWait();
        }
        try {
            URL url = new URL(graph + GraphRequest.toHttpConnection(request).getURL().getFile().substring(1));
            // The batch holds one request, so its response is at index 0.
            return GraphRequest.executeConnectionAndWait((HttpURLConnection) url.openConnection(), new GraphRequestBatch(request)).get(0);
        } catch (IOException e) {
            // getFacebookAlbums treats null as a failure.
            return null;
        }
    }
}
