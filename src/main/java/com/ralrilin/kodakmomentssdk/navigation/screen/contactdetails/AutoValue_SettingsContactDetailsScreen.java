package com.ralrilin.kodakmomentssdk.navigation.screen.contactdetails;

/** Generated-style implementation of the screen key. */
final class AutoValue_SettingsContactDetailsScreen extends SettingsContactDetailsScreen {
}
