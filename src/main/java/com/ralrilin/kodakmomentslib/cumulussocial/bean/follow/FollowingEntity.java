package com.ralrilin.kodakmomentslib.cumulussocial.bean.follow;

import java.io.Serializable;

/**
 * One user in a follow list or a user search. Field names are the JSON keys.
 */
public class FollowingEntity implements Serializable {
    private String id;
    private String display_name;
    private String first_name;
    private String last_name;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAvatar() {
        return avatar;
    }
}
