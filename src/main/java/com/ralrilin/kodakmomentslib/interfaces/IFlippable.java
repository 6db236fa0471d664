/*
 * Declares a single operation that swaps an object's front and back sides.
 */
package com.ralrilin.kodakmomentslib.interfaces;

public interface IFlippable {
	public void swapFrontAndBack();
}
