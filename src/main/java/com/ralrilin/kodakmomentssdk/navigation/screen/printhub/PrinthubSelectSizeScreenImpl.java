package com.ralrilin.kodakmomentssdk.navigation.screen.printhub;

/** Generated-style implementation of the screen key. */
final class PrinthubSelectSizeScreenImpl extends PrinthubSelectSizeScreen {
}
