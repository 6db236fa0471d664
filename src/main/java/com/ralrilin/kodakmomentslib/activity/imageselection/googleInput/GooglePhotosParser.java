/*
 * Pull-parses the album and photo feeds that GoogleApi downloads. Both methods create an empty
 * list at the document start and start a new item at each "entry" start tag. They fill that item
 * from child tags identified by prefix and name, such as gphoto:id and media:content, and finish
 * it at the matching "entry" end tag. The photo parser keeps only JPEG entries and also sorts each
 * kept photo into portrait, landscape or panorama. getAttributeValue reads one attribute of the
 * current tag for both methods.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection.googleInput;

import android.util.Xml;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GooglePhotosParser {

    /**
     * Parse the output of picasa-web to get the albums
     *
     * @param is The input stream which contains the albums info
     * @return the parsed albums
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static List<AlbumInfo> parseAlbumsXml(InputStream is) throws XmlPullParserException, IOException {
        // The list stays null until the START_DOCUMENT event, which the parser reports first, so a
        // parsed feed with no entries returns an empty list rather than null.
        List<AlbumInfo> albums = null;
        AlbumInfo album = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    albums = new ArrayList<AlbumInfo>();
                    break;

                case XmlPullParser.START_TAG:
                    String prefix = parser.getPrefix();
                    String name = parser.getName();
                    // Tags outside any entry are ignored because album is null there, so the
                    // feed's own title does not overwrite an album name.
                    if (parser.getName().equals("entry")) {
                        album = new AlbumInfo();
                    }

                    if (album != null) {
                        // "title" is matched without a prefix check, so any title tag inside an
                        // entry sets the name, and the last one wins.
                        if (parser.getName().equals("title")) {
                            album.setmAlbumName(parser.nextText());
                        }
                        if ("gphoto".equals(prefix) && "id".equals(name)) {
                            album.setmAlbumId(parser.nextText());
                        }
                        if ("gphoto".equals(prefix) && "numphotos".equals(name)) {
                            // The count text must be a decimal integer, since Integer.parseInt
                            // throws a NumberFormatException otherwise.
                            album.setPhotoNum(Integer.parseInt(parser.nextText()));
                        }
                        if ("media".equals(prefix) && "content".equals(name)) {
                            // The cover comes from the url attribute and is "" when that attribute
                            // is absent. With several media:content tags, the last one wins.
                            album.setCoverUri(getAttributeValue(parser, "url"));
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // The album is added only at its closing entry tag and then reset, so the next
                    // entry starts fresh.
                    if (parser.getName().equals("entry") && album != null) {
                        albums.add(album);
                        album = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return albums;

    }

    /**
     * Parse the output of picasa-web to get the images in a particular album
     *
     * @param is    The input stream which contains the photos info
     * @param album the album which the photo belongs to
     * @return the parsed photo in the album
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static List<PhotoInfo> parsePhotosXml(InputStream is, AlbumInfo album) throws XmlPullParserException, IOException {
        List<PhotoInfo> photos = null;
        PhotoInfo photo = null;
        boolean isImage = false;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The prefix and name are read for every event. They only matter for START_TAG, since
            // END_TAG calls getName again.
            String prefix = parser.getPrefix();
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    photos = new ArrayList<PhotoInfo>();
                    break;

                case XmlPullParser.START_TAG:
                    if ("entry".equals(parser.getName())) {
                        photo = new PhotoInfo();
                        photo.setFlowType(KM2Application.getInstance().getFlowType());
                        photo.setPhotoSource(AppConstants.PhotoSource.GOOGLE_INPUT);
                        photo.setBucketId(album.getmAlbumId());
                        photo.setBucketName(album.getmAlbumName());
                        // Every entry starts as an image, so an entry without media:content is
                        // kept.
                        isImage = true;
                    }

                    if (photo != null) {
                        if ("gphoto".equals(prefix) && "id".equals(name)) {
                            photo.setPhotoId(parser.nextText());
                        }
                        if ("gphoto".equals(prefix) && "width".equals(name)) {
                            photo.setWidth(Integer.parseInt(parser.nextText()));
                        }
                        if ("gphoto".equals(prefix) && "height".equals(name)) {
                            photo.setHeight(Integer.parseInt(parser.nextText()));
                        }
                        if ("media".equals(prefix) && "content".equals(name)) {
                            photo.setSourceUrl(getAttributeValue(parser, "url"));
                            String type = getAttributeValue(parser, "type");
                            // Only "image/jpeg" and "image/jpg" count as images; any other type,
                            // or a missing type, drops the entry at its end tag. With several
                            // media:content tags, the last one decides.
                            if ("image/jpeg".equals(type) || "image/jpg".equals(type)) {
                                isImage = true;
                            } else {
                                isImage = false;
                            }
                        }

                        if ("media".equals(prefix) && "thumbnail".equals(name)) {
                            photo.setThumbnailUrl(getAttributeValue(parser, "url"));
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("entry") && photo != null) {
                        if (isImage) {
                            int width = photo.getWidth();
                            int height = photo.getHeight();
                            // Example: 3000x1000 is a panorama because 3000 > 2000; 1500x1000 is
                            // landscape; 1000x1000 is portrait, since a square falls into the else
                            // branch. Missing sizes stay at the PhotoInfo defaults when
                            // classified.
                            if (width > height) {
                                if (width > height * 2) {
                                    photo.setPhotoSizeType(AppConstants.PhotoSizeType.PANAROMA);
                                } else {
                                    photo.setPhotoSizeType(AppConstants.PhotoSizeType.LANDSCAPE);
                                }
                            } else {
                                photo.setPhotoSizeType(AppConstants.PhotoSizeType.PORTRAIT);
                            }
                            photos.add(photo);
                        }
                        photo = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return photos;
    }

    /**
     * Returns the value of the first attribute with that name on the current tag, or "" when it
     * has no such attribute.
     */
    private static String getAttributeValue(XmlPullParser parser, String attribute) {
        String attributeValue = "";
        int attrCount = parser.getAttributeCount();
        String attrName;
        for (int i = 0; i < attrCount; i++) {
            attrName = parser.getAttributeName(i);
            if (attribute.equals(attrName)) {
                attributeValue = parser.getAttributeValue(i);
                break;
            }
        }
        return attributeValue;
    }
}
