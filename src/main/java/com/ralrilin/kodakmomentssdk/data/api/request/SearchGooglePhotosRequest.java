/*
 * Builds a fixed Google Photos search body. Every instance asks for pages of 100 items and nests a
 * Filter holding a MediaTypeFilter that limits results to photos. Nothing in it can be changed
 * after construction.
 */
package com.ralrilin.kodakmomentssdk.data.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class SearchGooglePhotosRequest {
    @JsonProperty
    private final int pageSize = 100;

    @JsonProperty
    private final Filter filters = new Filter();

    public enum MediaType {
        PHOTO, VIDEO
    }

    public static class MediaTypeFilter {
        /**
         * Collections.singletonList gives an immutable one-element list, so the filter always
         * names PHOTO alone and callers cannot add VIDEO to it.
         */
        @JsonProperty
        private final List<MediaType> mediaTypes = Collections.singletonList(MediaType.PHOTO);

        public List<MediaType> getMediaTypes() {
            return mediaTypes;
        }
    }

    public static class Filter {
        @JsonProperty
        private final MediaTypeFilter mediaTypeFilter = new MediaTypeFilter();

        public MediaTypeFilter getMediaTypeFilter() {
            return mediaTypeFilter;
        }
    }

    public Filter getFilters() {
        return filters;
    }

    public int getPageSize() {
        return pageSize;
    }
}
