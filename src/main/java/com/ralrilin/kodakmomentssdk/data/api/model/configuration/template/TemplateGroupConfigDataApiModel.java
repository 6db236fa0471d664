/*
 * Mutable container for a list of template groups; the no-argument constructor and setter let it
 * be built by a deserializer or by hand, and the list starts null.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.configuration.template;

import java.util.List;

public final class TemplateGroupConfigDataApiModel {
    private List<TemplateGroupApiModel> templateGroups;

    public TemplateGroupConfigDataApiModel() {
    }

    public final void setTemplateGroups(List<TemplateGroupApiModel> templateGroups) {
        this.templateGroups = templateGroups;
    }

    public final List<TemplateGroupApiModel> getTemplateGroups() {
        return templateGroups;
    }


}
