package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the barcode-scanning screen of zxing's Android client (no registry serves it), which
 * BaseKioskScanConnectActivity extends to scan a kiosk's QR code. The real screen decodes the
 * camera's preview frames. This machine has no camera: what the camera sees is the picture file
 * named by the setting camera.picture (none: it sees nothing). While the screen is resumed,
 * the picture is decoded with zxing core and a code found in it goes to handleDecode; a picture
 * without a code is looked at again only when the preview restarts.
 */
public abstract class CaptureActivity extends Activity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mResumed;
    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            scan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        restartPreviewAfterDelay(0L);
    }

    @Override
    protected void onPause() {
        mResumed = false;
        mHandler.removeCallbacks(mScan);
        super.onPause();
    }

    /** A code was read: its text and format, the frame it was in, and the frame's scale. */
    public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    /** Scans again after the delay (after a code was read, scanning stops until this is called). */
    public void restartPreviewAfterDelay(long delayMS) {
        mHandler.removeCallbacks(mScan);
        mHandler.postDelayed(mScan, delayMS);
    }

    private void scan() {
        String path = System.getProperty("camera.picture", "");
        Bitmap frame = mResumed && path.length() > 0 ? BitmapFactory.decodeFile(path) : null;
        if (frame == null) {
            return;
        }
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (NotFoundException e) {
            return;
        }
        handleDecode(result, frame, 1f);
    }
}
