/*
 * Connects to a print hub, can fetch its printer information, and reports the outcome through
 * OnFinishedListner within a timeout. start() checks that the context is still alive and starts
 * this thread as a timer. It then either reuses the hub already connected in PrintHubManager or
 * builds a new KodakPrintPlace that requests printer info once a hub is found. The command
 * callback sets mConnectFinished and interrupts the timer when a result arrives, while run() polls
 * that flag every 500 ms until the timeout. This object's monitor guards the handoff: run() sets
 * mPrintHubConnectTimeOut under it and the info callback reads it under it, so onGetInfo is not
 * delivered after onTimeOut.
 */
package com.ralrilin.kodakmomentslib.thread;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralrilin.kodakmomentslib.bean.SimpleKPPCommandCallback;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kpp.EPrintHubEventId;
import com.ralrilin.kpp.IKPPEventsListener;
import com.ralrilin.kpp.KodakPrintPlace;
import com.ralrilin.kpp.PrinterInfo;

import java.lang.ref.WeakReference;

/*
 * connect PHC and if we can get Printer Information.
 * Do search PHC , then get PrinterInfo from PHC
 */
public class ConnectPrintHubAndGetInfoTask extends Thread{
	private final String TAG 								= "ConnectPrintHubTask";
	
	public interface OnFinishedListner {
		public void onPrintHubFound();
		public void onGetInfo(PrinterInfo printerinfo);
		public void onTimeOut();
		public void onFailed(String reason);
	}
	
	/**
	 * Always replaced by the constructor's timeOut in milliseconds. Each loop step in run() adds
	 * 500, so 20000 allows at most 40 checks.
	 */
	private long mTimeOut									= 20 * 1000;
	private boolean mIsNeedGetPrintInfo;
	private boolean mPrintHubConnectTimeOut = false;
	/**
	 * Both flags are written by the hub's callback and read by run() on this thread.
	 */
	boolean mReceiveGetPrinterInfoDone = false;
	boolean mConnectFinished = false;
	
	private WeakReference<Context> mContextRef;
	private OnFinishedListner mOnFinishedListner;
	
	public ConnectPrintHubAndGetInfoTask(Context context,boolean needGetPrintInfo,
			long timeOut, OnFinishedListner onFinishedListner){
		mContextRef 		= new WeakReference<Context>(context);
		mOnFinishedListner 	= onFinishedListner;
		mTimeOut			= timeOut;
		mIsNeedGetPrintInfo	= needGetPrintInfo;
	}
	
	public void setOnFinishedListner(OnFinishedListner listener){
		mOnFinishedListner = listener;
	}
	
	@Override
	public void run() {
		Log.i(TAG, "start connect print hub");
		long checkTimeInfervel	= 500;
		for (long i = 0; i < mTimeOut; i += checkTimeInfervel) {
			if(mConnectFinished){
				break;
			}
			try {
				Thread.sleep(checkTimeInfervel);
			} catch (InterruptedException e) {
				Log.i(TAG, "timeOutTask interrupted");
			}
		}
		
		boolean timedOut;
		synchronized (this) {
			timedOut = !mConnectFinished;
			if (timedOut) {
				mPrintHubConnectTimeOut = true;
			}
		}
		if (timedOut) {
			if (null != mOnFinishedListner) {
				Log.i(TAG, "connect print hub time out");
				mOnFinishedListner.onTimeOut();
			}
		}
	}
	
	@Override
	public synchronized void start() {
		if (!isContextAlive()) {
			return;
		}
		// The timer thread starts before any hub work, so the timeout also covers the search
		// below.
		super.start();
		KodakPrintPlace kpp = PrintHubManager.getInstance().getKodakPrintPlace();
		if (null != kpp && kpp.isPrintHubConnected()) {
			Log.i(TAG, "Print Hub Found");
			if (null != mOnFinishedListner) {
				mOnFinishedListner.onPrintHubFound();
			}
			// With a hub that is already connected, printer info is only requested when the caller
			// asked for it; else finding the hub is all there is to wait for. A hub found by a new
			// search always requests it.
			if(mIsNeedGetPrintInfo)
				kpp.getPrinterInformation();
			else
				mConnectFinished = true;
		} else {
			kpp = new KodakPrintPlace(mContextRef.get(), new IKPPEventsListener() {
				@Override
				public void onPrintHubFound() {
					Log.i(TAG, "Print Hub Found");
					if (null != mOnFinishedListner) {
						mOnFinishedListner.onPrintHubFound();
					}
					// Gets the instance through PrintHubManager, which holds this new
					// KodakPrintPlace once setKodakPrintPlace below has run.
					PrintHubManager.getInstance().getKodakPrintPlace().getPrinterInformation();
				}

				@Override
				public void onPrintHubEvents(EPrintHubEventId event) {
				}
			});
			PrintHubManager.getInstance().setKodakPrintPlace(kpp);
		}

		// The same command callback is attached in both branches, so results from an already
		// connected hub and from a new search are handled alike.
		kpp.setCommandCallback(new SimpleKPPCommandCallback() {
			@Override
			public void onGetPrinterInfoDone(PrinterInfo printerInfo) {
				super.onGetPrinterInfoDone(printerInfo);
				Log.i(TAG, "onGetPrinterInfoDone");
				//only the first printer info callback is handled
				if(mReceiveGetPrinterInfoDone)
					return;
				mReceiveGetPrinterInfoDone = true;
				boolean timedOut;
				synchronized (ConnectPrintHubAndGetInfoTask.this) {
				// isAlive() is false once run() has returned. By then mPrintHubConnectTimeOut is
				// already set, so onGetInfo is skipped.
				if (isAlive()) {
					mConnectFinished = true;			
					interrupt();
				}		
					timedOut = mPrintHubConnectTimeOut;
				}
					if (null != mOnFinishedListner && !timedOut) {
						Log.i(TAG, "connect printhub : onConnected");
						mOnFinishedListner.onGetInfo(printerInfo);
					}
				}
				@Override
				public void onGetJobInfoFailed(String msg) {
					super.onGetJobInfoFailed(msg);
					Log.i(TAG, "onGetJobInfoFailed:"+msg);
					// This path does not read the timeout flag, so onFailed is reported even if
					// onTimeOut already was.
					if (isAlive()) {
						mConnectFinished = true;
						interrupt();
					}

					if (null != mOnFinishedListner) {
						Log.i(TAG, "connect printhub : onFailed");
						mOnFinishedListner.onFailed(msg);
					}
				}
			});

		// The search is issued in both branches, including for a hub that already reports as
		// connected.
		kpp.searchPrintHub();
	}
	
	/**
	 * A missing context or a finishing Activity counts as dead. start() then returns without
	 * starting the thread or touching the hub, so no listener call happens.
	 */
	private boolean isContextAlive(){
		boolean isAlive 		= true;
		Context context			= mContextRef.get();
		if(null == context){
			isAlive 			= false;
		} else {
			if (context instanceof Activity) {
				if (((Activity) context).isFinishing()) {
					isAlive = false;
				}
			}
		}
		return isAlive;
	}

}
