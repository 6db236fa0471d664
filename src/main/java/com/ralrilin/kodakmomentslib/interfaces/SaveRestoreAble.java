/*
 * Declares saving global variables into a String-to-Serializable map and restoring them from such
 * a map.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import java.io.Serializable;
import java.util.Map;

public interface SaveRestoreAble {
	public void restoreGlobalVariables(Map<String, Serializable> map);

	public void saveGlobalVariables(Map<String, Serializable> map);
	
}
