/*
 * Runs background work with start and finish callbacks. execute calls onTaskStarted on the calling
 * thread and runs doInBackground on a new Thread. The result goes back through a Handler, so
 * onTaskFinished runs on the thread whose Looper the Handler is bound to. Each call to execute
 * starts another thread.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.os.Handler;
import android.os.Message;

public abstract class SingleTask<Params, Result> {
	private final int TASK_START = 1;
	private final int TASK_FINISHED = 2;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates the task; creating one on a thread without a Looper throws.
	 */
	private Handler mHandle = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TASK_START:
				break;
			case TASK_FINISHED:
				// A null result is passed on as null; any other result is cast to Result
				// unchecked.
				if (msg.obj != null) {
					Result obj = (Result) msg.obj;
					onTaskFinished(obj);
				} else {
					onTaskFinished(null);
				}
				break;
			}
		}
	};

	public void execute(Params... params) {
		onTaskStarted();
		new Thread(new Task(params)).start();

	}

	private class Task implements Runnable {
		private Params[] params;

		protected Task(Params... params) {
			this.params = params;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.obj = doInBackground(params);
			msg.what = TASK_FINISHED;
			mHandle.sendMessage(msg);
		}
	}

	protected abstract Result doInBackground(Params... params);

	protected abstract void onTaskStarted();

	protected abstract void onTaskFinished(Result result);
}
