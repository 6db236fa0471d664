package com.ralrilin.kodakmomentssdk.navigation.screen.pickup;

/** Generated-style implementation of the screen key. */
final class PickupOrderSummaryScreenImpl extends PickupOrderSummaryScreen {
}
