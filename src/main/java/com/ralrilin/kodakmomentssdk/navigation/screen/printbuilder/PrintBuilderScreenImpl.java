package com.ralrilin.kodakmomentssdk.navigation.screen.printbuilder;

/** Generated-style implementation of the screen key. */
final class PrintBuilderScreenImpl extends PrintBuilderScreen {
}
