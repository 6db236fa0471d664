package com.ralrilin.kodakmomentslib.util;

/**
 * Callback invoked when a dialog is dismissing
 */
public interface DismissInterface {
    /**
     * Implementations receive isMConfirmTabItem exactly as the dismissing dialog passes it.
     */
    public void onDialogDismissing(boolean isMConfirmTabItem);
}
