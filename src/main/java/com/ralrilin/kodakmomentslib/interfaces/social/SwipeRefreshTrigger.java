/*
 * Declares a single no-argument callback that refreshes after a swipe.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
