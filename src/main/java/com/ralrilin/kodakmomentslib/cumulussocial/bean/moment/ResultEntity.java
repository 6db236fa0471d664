/*
 * Holds the feed list of a moment response, with a Gson helper that parses a JSON array of such
 * holders.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.moment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResultEntity implements Serializable, Cloneable {
    private List<FeedEntity> feed;

    public static List<ResultEntity> arrayResultEntityFromData(String str) {

        Type listType = new TypeToken<ArrayList<ResultEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public List<FeedEntity> getFeed() {
        return feed;
    }

    public void setFeed(List<FeedEntity> feed) {
        this.feed = feed;
    }


    /**
     * Shallow copy through Object.clone: the clone points to the same feed list, and being
     * protected it is reachable only from this package or subclasses.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
