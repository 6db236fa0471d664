/*
 * Immutable key for the registered-user welcome screen. It holds one flag, fixed at construction
 * and read back by doesNavigateToHome, and has no other state.
 */
package com.ralrilin.kodakmomentssdk.navigation.screen.account;

/** Generated-style implementation of the screen key. */
final class WelcomeRegisteredUserScreenImpl extends WelcomeRegisteredUserScreen {
    private final boolean navigatesToHome;

    WelcomeRegisteredUserScreenImpl(boolean navigatesToHome) {
        this.navigatesToHome = navigatesToHome;
    }

    @Override
    public boolean doesNavigateToHome() {
        return navigatesToHome;
    }
}
