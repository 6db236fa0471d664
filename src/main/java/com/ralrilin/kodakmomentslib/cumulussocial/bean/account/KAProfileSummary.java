package com.ralrilin.kodakmomentslib.cumulussocial.bean.account;

import java.io.Serializable;

/**
 * A user's profile summary on the moments feed. Field names are the JSON keys; profile_private
 * comes as a boolean and is kept as its text.
 */
public class KAProfileSummary implements Serializable {
    private String first_name;
    private String last_name;
    private String avatar;
    private int followers;
    private int following;
    private int posted_moments;
    private String profile_private;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public int getPosted_moments() {
        return posted_moments;
    }

    public String getProfile_private() {
        return profile_private;
    }

    public void setPosted_moments(int posted_moments) {
        this.posted_moments = posted_moments;
    }
}
