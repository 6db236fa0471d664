/*
 * Turns a Facebook Graph response into a single virtual "Photos Of You" album. The constructor
 * creates the album and remembers the context and product id. onCompleted reads the response's
 * "photos.data" array and builds each entry through FacebookApi.buildPhotoInfo, tagging it with
 * the FACEBOOK_PHOTO_OF_YOU source, this album and the product id. It then stores the resulting
 * list and its count on the album. Callers should read getPhotosOfYouAlbum only after onCompleted
 * has run, since until then no photo list has been set.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection.facebook;

import android.content.Context;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPhotosOfYouRequestCallback implements GraphRequest.Callback {
    private AlbumInfo photosOfYouAlbum;
    private Context context;
    private String producrId;


    public GetPhotosOfYouRequestCallback(Context context, String producrId) {
        this.context = context;
        this.producrId = producrId;
        photosOfYouAlbum = new AlbumInfo();
        // The id and the name are the same fixed text, and the album is flagged virtual so it is
        // not treated as a real album id.
        photosOfYouAlbum.setmAlbumId("Photos Of You");
        photosOfYouAlbum.setmAlbumName("Photos Of You");
        photosOfYouAlbum.setVirtualAlbum(true);
    }

    @Override
    public void onCompleted(GraphResponse response) {
        JSONObject object = response.getJSONObject();
        if (object != null) {
            JSONObject photosJsonObject = object.optJSONObject("photos");
            // If the response has no "photos" object, the album is left untouched. If the object
            // is there but "data" is missing or empty, the album gets an empty list and a count of
            // 0.
            if (photosJsonObject != null) {
                PhotoInfo photo;
                List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                JSONObject photoObj;
                JSONArray photosArray = photosJsonObject.optJSONArray("data");
                if (photosArray != null && photosArray.length() > 0) {
                    for (int i = 0; i < photosArray.length(); i++) {
                        photoObj = photosArray.optJSONObject(i);
                        // Null array entries are skipped, so the count can be lower than the array
                        // length; for example, 5 entries with one null give a count of 4.
                        if (photoObj != null) {
                            photo = FacebookApi.getInstance().buildPhotoInfo(context,
                                    AppConstants.PhotoSource.FACEBOOK_PHOTO_OF_YOU, photoObj,
                                    photosOfYouAlbum, producrId);
                            photos.add(photo);
                        }
                    }
                }
                photosOfYouAlbum.setmPhotosInAlbum(photos);
                photosOfYouAlbum.setPhotoNum(photos.size());
            }
        }
    }

    public AlbumInfo getPhotosOfYouAlbum(){
        return photosOfYouAlbum;
    }
}
