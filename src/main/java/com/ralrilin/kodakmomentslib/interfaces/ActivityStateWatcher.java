/*
 * Declares one query that reports an activity's current state as an AppConstants.ActivityState
 * value.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import com.ralrilin.kodakmomentslib.AppConstants;

public interface ActivityStateWatcher {
	public AppConstants.ActivityState getActivityState();
}
