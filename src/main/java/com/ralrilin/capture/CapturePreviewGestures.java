/*
 * Routes touches on the camera preview. While the pie menu is open, every event goes to it through
 * the render overlay. Otherwise, if the gallery layout is hidden, events feed a scale detector
 * that drives zoom and a gesture detector that handles long press (open pie), single tap (forward
 * to the tap listener) and long horizontal drags (reveal the gallery). Once the gallery is
 * visible, it receives the touches instead. mMode and the saved down event are shared between the
 * two detectors' callbacks, and setRenderOverlay must have been called before a long press can
 * open the pie.
 */
package com.ralrilin.capture;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.android.camera.PhotoUI;
import com.android.camera.ui.PieRenderer;
import com.android.camera.ui.RenderOverlay;
import com.android.camera.ui.ZoomRenderer;
import com.ralrilin.capture.ui.CapturePieRenderer;
import com.ralrilin.capture.ui.NoPanoModuleSwitcher;
import com.ralrilin.capture.ui.ScaledGallery;
import com.ralrilin.kodakmomentslib.R;

public class CapturePreviewGestures implements ScaleGestureDetector.OnScaleGestureListener{

	private static final String TAG = "CAM_gestures";

    /**
     * MODE_ZOOM is set by a second finger going down or by scaling beginning, and it is cleared on
     * every ACTION_DOWN; while it is set, scrolls and flings never reveal the gallery.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_ZOOM = 2;
    
    public static final int DIR_UP = 0;
    public static final int DIR_DOWN = 1;
    public static final int DIR_LEFT = 2;
    public static final int DIR_RIGHT = 3;
    
    private Context context;
    private ScaledGallery mGallery;
    private View mGalleryLayout;
    
    private RenderOverlay mOverlay;
    private PieRenderer mPie;
    private ZoomRenderer mZoom;
    private NoPanoModuleSwitcher mSwitcher;

    private ScaleGestureDetector mScale;
    private GestureDetector mGestureDetector;

    private MotionEvent mDown;
    private MotionEvent mCurrent;

    private int mMode;
    private boolean mEnabled;
    private boolean mZoomEnabled;
    private boolean mZoomOnly;
    private SingleTapListener mTapListener;

    /**
     * Horizontal travel in pixels that a drag must exceed to reveal the gallery; for example, a
     * drag from x=900 to x=450 covers 450, which is more than 400, so the gallery opens.
     */
    private static final int SWITCH_FLING_SENSITIVITY = 400;
    
    private GestureDetector.SimpleOnGestureListener mGestureListener
        = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Long press opens the pie only outside zoom-only mode, and only when a pie exists
                // and is not already showing items.
                if (!mZoomOnly && mPie != null && !mPie.showsItems()) {
                    openPie();
                }
            }
        	
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps reach the listener only while the gallery is hidden or not yet looked up
                // and the pie shows no items; the view argument is null and the coordinates are
                // truncated to int.
                if((mGalleryLayout == null || mGalleryLayout.getVisibility() != View.VISIBLE) 
                		&& (mPie == null || !mPie.showsItems())){
                	mTapListener.onSingleTapUp(null, (int) e.getX(), (int) e.getY());
                	return true;
                }
                return false;
            }
            
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            		float distanceY) {
            	Log.d(TAG,"scrolling in cpg");
            	// e1 can be null, so it is checked. mGalleryLayout is not null-checked here
            	// because dispatchTouch runs setupGallery before it feeds the gesture detector.
            	// When the gesture qualifies, the scroll is consumed even if it is still below the
            	// threshold.
            	if(e1 != null && !mZoomOnly && mMode != MODE_ZOOM
            			&& mGalleryLayout.getVisibility() != View.VISIBLE){
	            	// A drag far enough in either direction shows the gallery and passes it the
	            	// same scroll, so the gallery starts moving with the finger.
	            	if(e1.getX() - e2.getX() > SWITCH_FLING_SENSITIVITY) {
	            		mGalleryLayout.setVisibility(View.VISIBLE);
	            		mGallery.onScroll(e1,e2,distanceX, distanceY);
	            		
	            	} else if (e2.getX() - e1.getX() > SWITCH_FLING_SENSITIVITY) {
	            		mGalleryLayout.setVisibility(View.VISIBLE);
	            		mGallery.onScroll(e1,e2,distanceX, distanceY);
	            	} 
	            	return true;
            	}
            	return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            		float velocityY) {
            	if(e1 != null && !mZoomOnly && mMode != MODE_ZOOM
            			&& mGalleryLayout.getVisibility() != View.VISIBLE){
	            	String strMes = "";
	            	if(e1.getX() - e2.getX() > SWITCH_FLING_SENSITIVITY) {
	            		mGalleryLayout.setVisibility(View.VISIBLE);
	            		mGallery.onFling(e1,e2,velocityX, velocityY);
	            		strMes += "Swipe Left\n";
	            	} else if (e2.getX() - e1.getX() > SWITCH_FLING_SENSITIVITY) {
	            		mGalleryLayout.setVisibility(View.VISIBLE);
	            		mGallery.onFling(e1,e2,velocityX, velocityY);
	            		strMes += "Swipe Right\n";
	            	} else strMes += "\n";
	            	
	            	// The value returned comes from the base listener rather than from whether the
	            	// gallery was shown.
	            	return super.onFling(e1, e2, velocityX, velocityY);
            	}
            	return false;
            }
        };


    public CapturePreviewGestures(com.android.camera.CameraActivity mActivity, PhotoUI photoUI,
               ZoomRenderer mZoomRenderer, CapturePieRenderer mPieRenderer) {
    
    }
    
    /**
     * Zoom starts out disabled and zoom-only starts out off until their setters are called; the
     * scale detector reports back to this object.
     */
    public CapturePreviewGestures (com.android.camera.CameraActivity ctx, SingleTapListener tapListener,ZoomRenderer zoom, PieRenderer pie) {
        mTapListener = tapListener;
        mPie = pie;
        mZoom = zoom;
        mMode = MODE_NONE;
        mScale = new ScaleGestureDetector(ctx, this);
        mEnabled = true;
        mGestureDetector = new GestureDetector(mGestureListener);
        mSwitcher = (NoPanoModuleSwitcher)ctx.findViewById(R.id.camera_switcher);
        context = ctx;
    }
     
    /**
     * Looks up the gallery only once, on the first dispatch; after that, touches on the gallery
     * layout are passed to the gallery and always reported as consumed.
     */
    private void setupGallery(){
    	if(mGalleryLayout == null){
    		mGalleryLayout = ((com.android.camera.CameraActivity) (context)).findViewById(R.id.gallerylayout);
    		mGallery = (ScaledGallery) mGalleryLayout.findViewById(R.id.gallery);
    		
    		mGalleryLayout.setOnTouchListener(new View.OnTouchListener() {
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				mGallery.dispatchTouchEvent(event);
    				return true;
    			}
    		});
    	}
    }
    
    public void setRenderOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setZoomEnabled(boolean enable) {
        mZoomEnabled = enable;
    }

    public void setZoomOnly(boolean zoom) {
        mZoomOnly = zoom;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Returns false when disabled, the pie's result when the pie is open, and true otherwise. A
     * copy of each ACTION_DOWN is kept in mDown so that openPie can replay it later.
     */
    public boolean dispatchTouch(MotionEvent m) {
    	boolean dispatched = false;
        if (mEnabled) {
            mCurrent = m;
            if(m.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mMode = MODE_NONE;
                mDown = MotionEvent.obtain(m);
            }
            // An open pie takes events exclusively, so neither detector sees them.
            if (mPie != null && mPie.isOpen()) {
                dispatched = sendToPie(m);
            } else {
            	if(mGalleryLayout == null){ setupGallery(); } 
                if(mGalleryLayout.getVisibility() != View.VISIBLE){
	                // Zoom handling needs a zoom renderer. The scale detector is fed before the
	                // pointer checks. A second pointer down starts zoom only if zoom is enabled,
	                // but a pointer up ends it either way.
	                if (mZoom != null) {
	                    mScale.onTouchEvent(m);
	                    if (5 == m.getActionMasked()) { // 5 = ACTION_POINTER_DOWN
	                        mMode = MODE_ZOOM;
	                        if (mZoomEnabled) {
	                            mZoom.onScaleBegin(mScale);
	                        }
	                    } else if (6 == m.getActionMasked()) { // 6 = ACTION_POINTER_UP
	                        mZoom.onScaleEnd(mScale);
	                    }
	                }
                } else mGallery.onTouchEvent(m);
                
                // The gesture detector sees every event while the pie is closed, even when the
                // gallery is visible; its scroll and fling callbacks check visibility themselves.
                mGestureDetector.onTouchEvent(m);
                dispatched = true;
            }
        }
        return dispatched;
    }

    private MotionEvent makeCancelEvent(MotionEvent m) {
        // Works on a copy so that the caller's event keeps its own action.
        m = MotionEvent.obtain(m);
        m.setAction(MotionEvent.ACTION_CANCEL);
        return m;
    }

    /**
     * Cancels any gesture in progress in both detectors, using copies of the saved down event, and
     * then hands that down event to the pie so that it opens where the press began. mOverlay and
     * mDown must already be set.
     */
    private void openPie() {
        mGestureDetector.onTouchEvent(makeCancelEvent(mDown));
        mScale.onTouchEvent(makeCancelEvent(mDown));
        mOverlay.directDispatchTouch(mDown, mPie);
    }

    private boolean sendToPie(MotionEvent m) {
        return mOverlay.directDispatchTouch(m, mPie);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Only reached when mZoom is non-null, because the scale detector is fed only in that
        // case.
        return mZoom.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
    	boolean started = false;
        // Scaling is ignored while the pie is open. Otherwise the gesture detector is cancelled
        // with a copy of the current event so that two-finger movement is not also read as a
        // scroll or long press. The method returns true only when zoom is enabled and the renderer
        // accepts the start.
        if (mPie == null || !mPie.isOpen()) {
            mMode = MODE_ZOOM;
            mGestureDetector.onTouchEvent(makeCancelEvent(mCurrent));
            if (mZoomEnabled) {
                started = mZoom.onScaleBegin(detector);
            }
        }
        return started;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mZoom.onScaleEnd(detector);
    }

    /**
     * Receives taps on the preview; x and y are in the coordinates of the dispatched event.
     */
    public interface SingleTapListener {
        public void onSingleTapUp(View view, int x, int y);
    }
    
}
