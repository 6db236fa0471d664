package com.android.internal.http.multipart;

/**
 * Stand-in for the platform's hidden multipart classes (com.android.internal.http.multipart, in no
 * registry): an HTTP entity writing its parts as multipart/form-data; its content type carries the
 * boundary. httpmime's entity does the work.
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity(Part[] parts) {
        for (Part part : parts) {
            addPart(part.getName(), part.body());
        }
    }
}
