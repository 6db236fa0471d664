/*
 * Holds one like entry: when it was created and who made it, with the owner's id, display name and
 * avatar. Every value, the creation time included, is kept as a plain string, with no parsing or
 * checking.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.likes;

import java.io.Serializable;

public class LikeEntity implements Serializable {
    /**
     * Stored as text, so callers must parse it themselves to compare or sort by time.
     */
    private String time_created;
    private String owner_id;
    private String owner_display_name;
    private String owner_avatar;

    public String getTime_created() {
        return time_created;
    }

    public void setTime_created(String time_created) {
        this.time_created = time_created;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getOwner_display_name() {
        return owner_display_name;
    }

    public void setOwner_display_name(String owner_display_name) {
        this.owner_display_name = owner_display_name;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }

    public void setOwner_avatar(String owner_avatar) {
        this.owner_avatar = owner_avatar;
    }
}
