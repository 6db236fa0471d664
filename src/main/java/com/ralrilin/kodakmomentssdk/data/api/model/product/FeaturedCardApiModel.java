/*
 * Featured card that extends ShopMenuEntryApiModel with display and behavior fields: an id, a
 * bubble, a subtitle, text color, justification and position, popups, actions, a badge, a version
 * range and an expiry time. Several fields are bound to JSON keys that differ from their Java
 * names. For those fields, renaming the Java field leaves the key unchanged, but editing the
 * annotation changes what is read. Every field has a plain getter and setter with no checks.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.product;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FeaturedCardApiModel extends ShopMenuEntryApiModel {

    /**
     * Explicitly bound to lowercase "id", unlike the uppercase "ID" used by the configuration
     * entry models.
     */
    @JsonProperty("id")
    private String id;

    private FeaturedBubbleApiModel bubble;

    /**
     * Read from the capitalized key "LocalizedSubtitle".
     */
    @JsonProperty("LocalizedSubtitle")
    private String subtitle;
    private String textColor;

    private TextJustificationApiModel textJustification;
    private TextPositionApiModel textPosition;

    /**
     * The JSON "Entries" list is read as popups, not as shop menu entries.
     */
    @JsonProperty("Entries")
    private List<FeaturedPopupApiModel> popupList;

    /**
     * Maps the JSON key "Actions" to the action list; each element's own "Action" key gives its
     * type.
     */
    @JsonProperty("Actions")
    private List<FeaturedActionApiModel> actionList;

    private FeaturedBadgeApiModel badge;

    /**
     * Version bounds are kept as strings, and this class never compares them against any version.
     */
    private String minVersion;
    private String maxVersion;

    /**
     * Primitive long, so a missing value reads as 0; no unit is fixed here.
     */
    private long expiresAt;

    public String getId(){ return this.id; }
    public void setId(String id) { this.id = id; }
    public FeaturedBubbleApiModel getBubble() {
        return bubble;
    }

    public void setBubble(FeaturedBubbleApiModel bubble) {
        this.bubble = bubble;
    }

    public TextJustificationApiModel getTextJustification() {
        return textJustification;
    }

    public void setTextJustification(TextJustificationApiModel textJustification) {
        this.textJustification = textJustification;
    }

    public TextPositionApiModel getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(TextPositionApiModel textPosition) {
        this.textPosition = textPosition;
    }

    public List<FeaturedPopupApiModel> getPopupList() {
        return popupList;
    }

    public void setPopupList(List<FeaturedPopupApiModel> popupList) {
        this.popupList = popupList;
    }

    public List<FeaturedActionApiModel> getActionList() {
        return actionList;
    }

    public void setActionList(List<FeaturedActionApiModel> actionList) {
        this.actionList = actionList;
    }

    public FeaturedBadgeApiModel getBadge() {
        return badge;
    }

    public void setBadge(FeaturedBadgeApiModel badge) {
        this.badge = badge;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
