package com.ralrilin.kodakmomentslib.cumulussocial.bean.moment;

import java.io.Serializable;

/**
 * One moment of the feed (also the shape of a moment's likes answer). Its fields come in with
 * their first reader.
 */
public class FeedEntity implements Serializable {
}
