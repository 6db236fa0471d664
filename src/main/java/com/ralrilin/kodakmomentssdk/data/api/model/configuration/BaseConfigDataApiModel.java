/*
 * Generic holder for a list of configuration entries of type T; with no setter, the list stays
 * null unless set reflectively.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.configuration;

import java.util.List;

public final class BaseConfigDataApiModel<T> {

    private List<T> entries;

    public BaseConfigDataApiModel() {
    }

    public final List<T> getEntries() {
        return entries;
    }

}
