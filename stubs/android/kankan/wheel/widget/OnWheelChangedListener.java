package kankan.wheel.widget;

/**
 * Stand-in for the android-wheel library's listener (the library is served by no registry):
 * told when the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
