package com.ralrilin.kodakmomentssdk.navigation.screen.account;

/** Generated-style implementation of the screen key. */
final class CreateAccountLandingScreenImpl extends CreateAccountLandingScreen {
}
