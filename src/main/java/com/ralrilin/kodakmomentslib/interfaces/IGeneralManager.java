/*
 * Adds a start-over reset on top of the save and restore contract from SaveRestoreAble.
 */
package com.ralrilin.kodakmomentslib.interfaces;

public interface IGeneralManager extends SaveRestoreAble {
	public void startOver();
}
