/*
 * Declares a click callback that takes a type string, a FeedEntity and a like flag.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.moment.FeedEntity;

public interface AddCommentsListener {
	public void clickByType(String type, FeedEntity timeline, boolean isLike);
}
