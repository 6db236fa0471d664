/*
 * Declares a lookup that maps touch coordinates to an untyped result array, plus one call that
 * hides every frame.
 */
package com.ralrilin.kodakmomentslib.interfaces;

public interface DragTarget {
	public Object[] pointToPosition(float x, float y);
	public void hideAllFrames();
}
