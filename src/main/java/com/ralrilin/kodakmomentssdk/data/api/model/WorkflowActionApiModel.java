/*
 * Turns workflow action strings into enum values through a custom Jackson creator, with two of the
 * strings mapping to the same value.
 */
package com.ralrilin.kodakmomentssdk.data.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum WorkflowActionApiModel {
    SINGLE_SURFACE_GIFT,
    PRINTS;

    @JsonCreator
    public static WorkflowActionApiModel fromJson(String actionValue) {
        switch (actionValue) {
            case "make-gift-single-image":
            case "make-gift-single-image-product-list":
                return SINGLE_SURFACE_GIFT;
            case "prints-workflow":
                return PRINTS;
            // Unknown strings yield null instead of a deserialization error.
            default:
                return null;
        }
    }
}
