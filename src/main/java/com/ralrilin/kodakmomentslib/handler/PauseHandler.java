package com.ralrilin.kodakmomentslib.handler;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A handler that can be paused (for example while its activity is in the background): messages
 * arriving while it is paused are kept when storeMessage accepts them (and dropped otherwise) and
 * are processed in order on resume.
 */
public abstract class PauseHandler extends Handler {
    private final List<Message> mStored = new ArrayList<>();
    private boolean mPaused;

    /** Whether a message arriving while paused is kept for resume. */
    protected abstract boolean storeMessage(Message message);

    protected abstract void processMessage(Message message);

    public final void pause() {
        mPaused = true;
    }

    public final void resume() {
        mPaused = false;
        while (!mPaused && !mStored.isEmpty()) {
            Message msg = mStored.remove(0);
            sendMessage(msg);
        }
    }

    public void removeAllStoreMessage() {
        mStored.clear();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (mPaused) {
            if (storeMessage(msg)) {
                Message copy = new Message();
                copy.copyFrom(msg);
                mStored.add(copy);
            }
        } else {
            processMessage(msg);
        }
    }
}
