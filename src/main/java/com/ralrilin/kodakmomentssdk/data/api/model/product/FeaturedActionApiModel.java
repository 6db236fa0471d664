/*
 * Mutable action attached to a featured card, made of an action type, a list of link identifiers
 * and a deep link name.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.product;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FeaturedActionApiModel{
    /**
     * Bound to the capitalized JSON key "Action", while the Java accessors use the name type.
     */
    @JsonProperty("Action")
    private FeaturedActionTypeApiModel type;

    private List<String> linkIdentifiers;
    private String deepLinkName;

    public FeaturedActionTypeApiModel getType() {
        return type;
    }

    public void setType(FeaturedActionTypeApiModel type) {
        this.type = type;
    }

    public List<String> getLinkIdentifiers() {
        return linkIdentifiers;
    }

    public void setLinkIdentifiers(List<String> linkIdentifiers) {
        this.linkIdentifiers = linkIdentifiers;
    }

    public String getDeepLinkName() {
        return deepLinkName;
    }

    public void setDeepLinkName(String deepLinkName) {
        this.deepLinkName = deepLinkName;
    }
}
