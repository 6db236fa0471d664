/*
 * Mutable bean of four story-related strings: algorithm name, pagination id, theme and style id.
 * Every field starts null and has a plain getter and setter with no validation. The accessors are
 * declared in a different order from the fields, with style id before theme.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.gifting;

public class ProcessingArtifactApiModel {
    private String storyAlgorithmName;
    private String storyPaginationId;
    private String storyTheme;
    private String storyStyleId;

    public String getStoryAlgorithmName() {
        return storyAlgorithmName;
    }

    public void setStoryAlgorithmName(String storyAlgorithmName) {
        this.storyAlgorithmName = storyAlgorithmName;
    }

    public String getStoryPaginationId() {
        return storyPaginationId;
    }

    public void setStoryPaginationId(String storyPaginationId) {
        this.storyPaginationId = storyPaginationId;
    }

    public String getStoryStyleId() {
        return storyStyleId;
    }

    public void setStoryStyleId(String storyStyleId) {
        this.storyStyleId = storyStyleId;
    }

    public String getStoryTheme() {
        return storyTheme;
    }

    public void setStoryTheme(String storyTheme) {
        this.storyTheme = storyTheme;
    }
}
