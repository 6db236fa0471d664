/*
 * A thread with no work: run calls Thread.run, which does nothing without a Runnable.
 */
package com.ralrilin.kodakmomentslib.thread;

public class GetCarouselTask extends Thread{

	@Override
	public void run() {
		super.run();
		
	}
}
