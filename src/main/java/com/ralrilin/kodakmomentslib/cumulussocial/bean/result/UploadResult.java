package com.ralrilin.kodakmomentslib.cumulussocial.bean.result;

/**
 * One entry of the photo upload answer (a JSON array): the uploaded photo's address.
 */
public class UploadResult extends BaseResult {
    private String uri;

    public String getUri() {
        return uri;
    }
}
