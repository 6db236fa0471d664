/*
 * Declares one no-argument callback that is invoked when finding a location finishes.
 */
package com.ralrilin.kodakmomentslib.interfaces;

public interface LocationFindInterface {
	public void locationFindFinishListener();
}
