/*
 * Holds one page of an Instagram photo listing, with the photos under data and a Pagination object
 * describing the next page. Both fields carry explicit JSON key names and have setters, so the
 * object can be deserialised or built by hand.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ralrilin.kodakmomentssdk.data.api.model.InstagramPhotoApiModel;

import java.util.List;

public class InstagramPhotosResponse {
    @JsonProperty("pagination")
    private Pagination pagination;
    @JsonProperty("data")
    private List<InstagramPhotoApiModel> data;

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public List<InstagramPhotoApiModel> getData() {
        return data;
    }

    public void setData(List<InstagramPhotoApiModel> data) {
        this.data = data;
    }

    /**
     * Maps the snake_case keys next_max_id and next_url onto camelCase fields; either stays null
     * when its key is absent from the reply.
     */
    public static final class Pagination {

        @JsonProperty("next_max_id")
        private String nextMaxId;

        @JsonProperty("next_url")
        private String nextUrl;

        public final String getNextMaxId() {
            return nextMaxId;
        }

        public final void setNextMaxId(String nextMaxId) {
            this.nextMaxId = nextMaxId;
        }

        public final String getNextUrl() {
            return nextUrl;
        }

        public final void setNextUrl(String nextUrl) {
            this.nextUrl = nextUrl;
        }
    }
}
