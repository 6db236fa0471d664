/*
 * Declares a single no-argument callback that loads more items after a swipe.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
