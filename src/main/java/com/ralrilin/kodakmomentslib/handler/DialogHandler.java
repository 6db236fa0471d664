/*
 * Runs posted Runnables through the PauseHandler message path, skipping them when the held context
 * is an Activity that is finishing.
 */
package com.ralrilin.kodakmomentslib.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DialogHandler extends PauseHandler
{
    private static final int RUNNABLE_MESSAGE = -101;

    /**
     * Held weakly so a pending message does not keep the context alive; if the context has been
     * collected, the check in processMessage passes and the runnable still runs.
     */
    private WeakReference<Context> mContextRef;

    public DialogHandler(Context context)
    {
        super();
        mContextRef = new WeakReference<>(context);
    }

    protected boolean storeMessage(Message message)
    {
        return true;
    }

    protected void processMessage(Message msg)
    {
        if (mContextRef.get() != null && mContextRef.get() instanceof Activity && ((Activity) mContextRef.get()).isFinishing())
        {
            return;
        }

        final Message msgCopy = msg;
        if (msg != null)
        {
            switch (msg.what)
            {
                case RUNNABLE_MESSAGE:
                    if (msgCopy.obj != null)
                    {
                        if (msgCopy.obj instanceof Runnable)
                        {
                            ((Runnable) msgCopy.obj).run();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void sendRunnableMessage(Runnable runnable)
    {
        final Runnable runnableCopy = runnable;
        // Wraps the caller's runnable in a new Runnable under RUNNABLE_MESSAGE, the only what
        // value processMessage acts on.
        Message msg = obtainMessage(RUNNABLE_MESSAGE,new Runnable()
        {
            @Override public void run()
            {
                runnableCopy.run();
            }
        });
        msg.sendToTarget();
    }

   public void destroy()
   {
       removeAllStoreMessage();
   }
}
