package com.ralrilin.kodakmomentssdk.navigation.screen.ordersummary;

/** Generated-style implementation of the screen key. */
final class OrderSummaryScreenImpl extends OrderSummaryScreen {
}
