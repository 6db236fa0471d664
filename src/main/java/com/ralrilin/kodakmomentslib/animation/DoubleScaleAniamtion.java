package com.ralrilin.kodakmomentslib.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

/**
 * Scales a view about its centre through a list of key frames: each AnimationStatus gives the x
 * and y scale to reach at a fraction (0 to 1) of the duration; between two frames the scale moves
 * evenly. The frames are given in time order.
 */
public class DoubleScaleAniamtion extends Animation {

    public static class AnimationStatus {
        final float scaleX;
        final float scaleY;
        final float time;

        public AnimationStatus(float scaleX, float scaleY, float time) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.time = time;
        }
    }

    private final ArrayList<AnimationStatus> mFrames;
    private float mPivotX, mPivotY;

    public DoubleScaleAniamtion(ArrayList<AnimationStatus> frames) {
        mFrames = frames;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mPivotX = width / 2f;
        mPivotY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (mFrames.isEmpty()) {
            return;
        }
        AnimationStatus from = mFrames.get(0), to = from;
        for (AnimationStatus frame : mFrames) {
            to = frame;
            if (frame.time >= interpolatedTime) {
                break;
            }
            from = frame;
        }
        float span = to.time - from.time;
        float f = span <= 0 ? 1f : Math.min(1f, (interpolatedTime - from.time) / span);
        float sx = from.scaleX + (to.scaleX - from.scaleX) * f;
        float sy = from.scaleY + (to.scaleY - from.scaleY) * f;
        t.getMatrix().setScale(sx, sy, mPivotX, mPivotY);
    }
}
