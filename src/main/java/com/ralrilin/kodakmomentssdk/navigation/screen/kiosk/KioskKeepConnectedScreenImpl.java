package com.ralrilin.kodakmomentssdk.navigation.screen.kiosk;

/** Generated-style implementation of the screen key. */
final class KioskKeepConnectedScreenImpl extends KioskKeepConnectedScreen {
}
