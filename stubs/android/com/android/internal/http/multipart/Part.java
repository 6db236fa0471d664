package com.android.internal.http.multipart;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * Stand-in for the platform's hidden multipart classes (com.android.internal.http.multipart, in no
 * registry): one named part of a multipart/form-data body. httpmime writes it.
 */
public abstract class Part {
    private final String name;

    protected Part(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The part's content as httpmime writes it. */
    abstract ContentBody body();
}
