/*
 * Likes payload that takes all its fields and behavior from FeedEntity and adds nothing of its
 * own.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.likes;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;

import java.io.Serializable;

public class LikeListResult extends FeedEntity implements Serializable {

}
