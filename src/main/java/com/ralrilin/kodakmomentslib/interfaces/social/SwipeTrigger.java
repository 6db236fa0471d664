/*
 * Declares the stages of a swipe: reset, prepare, progress with a y offset and a completion flag,
 * release, and complete.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

public interface SwipeTrigger {
    void onReset();

    void onPrepare();

    void onSwipe(int y, boolean isComplete);

    void onRelease();

    void complete();
}
