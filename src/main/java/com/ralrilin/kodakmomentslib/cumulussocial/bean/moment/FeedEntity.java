/*
 * Carries one moment of the feed as read from JSON: its caption, layout style, owner name and
 * creation time, its like and comment totals, the liked flag, its content items and its likes.
 * Only comments_total has a setter, so the comment count can be changed after reading while every
 * other field keeps what was received.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.moment;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.likes.LikeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One moment of the feed (also the shape of a moment's likes answer). Field names are the JSON keys.
 */
public class FeedEntity implements Serializable {
    private String id;
    private String caption;
    private String layout_style;
    private String owner_display_name;
    private String time_created;
    /**
     * The totals and the flag are primitives, so a missing key reads as 0 or false; the two lists
     * have no initial value and stay null when their key is missing.
     */
    private int likes_total;
    private int comments_total;
    private boolean liked;
    private List<ContentEntity> content;
    private List<LikeEntity> likes;

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getLayout_style() {
        return layout_style;
    }

    public String getOwner_display_name() {
        return owner_display_name;
    }

    public String getTime_created() {
        return time_created;
    }

    public int getLikes_total() {
        return likes_total;
    }

    public int getComments_total() {
        return comments_total;
    }

    public boolean isLiked() {
        return liked;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    public List<LikeEntity> getLikes() {
        return likes;
    }

    public void setComments_total(int comments_total) {
        this.comments_total = comments_total;
    }
}
