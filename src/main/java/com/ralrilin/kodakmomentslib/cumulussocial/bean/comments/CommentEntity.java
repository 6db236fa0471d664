/*
 * Carries one comment's id, text, creation time and author (id, display name, avatar) as read from
 * JSON, with getters only and no setters.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.comments;

import java.io.Serializable;

/**
 * One comment on a moment. Field names are the JSON keys.
 */
public class CommentEntity implements Serializable {
    private String id;
    private String text;
    /**
     * Kept as the raw text received; nothing here parses it into a time.
     */
    private String time_created;
    private String owner_id;
    private String owner_display_name;
    private String owner_avatar;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTime_created() {
        return time_created;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public String getOwner_display_name() {
        return owner_display_name;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }
}
