/*
 * Forwards a Gallery's touch events and tells a listener which position the gallery settles on
 * after the finger lifts. onTouch passes each event to the Gallery and records whether the finger
 * is up. On ACTION_UP it starts a background thread that polls the selected position until it
 * stays the same across two one-second sleeps. That thread then messages a Handler, which runs on
 * the thread that built this monitor and calls onFingerUp if the finger is still up, or starts
 * polling again otherwise. Selection changes go straight to the listener, and onNothingSelected
 * reaches only GalleryFullListener implementations.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class GalleryGestureMonitor implements View.OnTouchListener {
    private Gallery mGallery;
    /**
     * Set on ACTION_UP and cleared on ACTION_DOWN; the handler reads it to decide whether to
     * report a position or poll again.
     */
    private boolean alreadyUp = false;
    private GallerySingleListener galleryListener;
    /**
     * Milliseconds per polling sleep; a settled position needs two sleeps in a row, so a report
     * comes at least two seconds after the lift.
     */
    private final int IDLE_VALIDATION_TIME = 1000;
    private boolean isFling = false;
    /**
     * Only one polling thread is started at a time; galleryWhetherStop creates a new one only when
     * this is null or the previous thread has finished.
     */
    private Thread mGalleryStateThread;

    public GalleryGestureMonitor(Gallery mGallery, GallerySingleListener galleryListener) {
        this.galleryListener = galleryListener;
        this.mGallery = mGallery;
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                GalleryGestureMonitor.this.galleryListener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (GalleryGestureMonitor.this.galleryListener instanceof GalleryFullListener)
                    ((GalleryFullListener) GalleryGestureMonitor.this.galleryListener).onNothingSelected(parent);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The Gallery still handles every event itself, so scrolling and flinging keep working
        // even though this listener consumes the event by returning true.
        mGallery.onTouchEvent(event);
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            alreadyUp = true;
            galleryWhetherStop();
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            alreadyUp = false;
        }
        return true;
    }

    private int getCurrentPosition() {
        return mGallery.getSelectedItemPosition();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the finger went down again before the position settled, polling is requested
            // again instead of reporting a position in the middle of a drag.
            if (alreadyUp) {
                isFling = false;
                galleryListener.onFingerUp(getCurrentPosition());
            } else {
                galleryWhetherStop();
            }
        }
    };

    private void galleryWhetherStop() {
        if (mGalleryStateThread == null || !mGalleryStateThread.isAlive()) {
            mGalleryStateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        isFling = true;
                        // Wait until the selected position stays unchanged for two idle periods
                        while (isFling) {
                            int preIndex = getCurrentPosition();
                            Thread.sleep(IDLE_VALIDATION_TIME);
                            int endIndex = getCurrentPosition();
                            // Example: a sample of 3, then 3 after one second, then 3 after
                            // another second sends the message; a sample of 3 followed by 4 loops
                            // and samples again.
                            if (preIndex == endIndex) {
                                Thread.sleep(IDLE_VALIDATION_TIME);
                                int realEndIndex = getCurrentPosition();
                                if (preIndex == realEndIndex) {
                                    handler.obtainMessage().sendToTarget();
                                    break;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mGalleryStateThread.start();
        }
    }

    public interface GallerySingleListener {
        void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id);

        void onFingerUp(int currentPosition);
    }

    public interface GalleryFullListener extends GallerySingleListener {
        void onNothingSelected(AdapterView<?> parent);
    }

}
