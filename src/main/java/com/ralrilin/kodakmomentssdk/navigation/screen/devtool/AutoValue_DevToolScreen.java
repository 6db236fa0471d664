package com.ralrilin.kodakmomentssdk.navigation.screen.devtool;

/** Generated-style implementation of the screen key. */
final class AutoValue_DevToolScreen extends DevToolScreen {
}
