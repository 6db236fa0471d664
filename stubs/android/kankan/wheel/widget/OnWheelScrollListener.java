package kankan.wheel.widget;

/**
 * Stand-in for the android-wheel library's listener (the library is served by no registry):
 * told when the user starts and stops turning the wheel.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
