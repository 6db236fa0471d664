/*
 * Shows the rate-app dialog twice over the help screen. The first time, tapping Rate must start an
 * activity for the app's market details URI. The second time, with the cart preference set,
 * tapping Later and then Sign must land on the sign-up screen with the skip_dialog tag.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralrilin.kodakmomentslib.activity.contactdetails.MSignUpActivity;
import com.ralrilin.kodakmomentslib.activity.help.MNewHelpActivity;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MRateAppDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rating the app: Rate opens the store's page; Later offers signing up, which opens the sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();

    @Test
    public void rateOpensTheStoreAndLaterOffersSigningUp() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "US"); // the sign-up screen shows the config's enticement
        AppDriver d = AppDriver.start(new Intent(app, MNewHelpActivity.class));
        FragmentActivity host = (FragmentActivity) d.current();

        new MRateAppDialog(host, true).show(host.getSupportFragmentManager(), "rate");
        // Settling lets the dialog fragment attach and lay out before its views are clicked.
        d.settle();
        d.view("tv_rate").performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(host).getNextStartedActivity().getDataString());

        // The second dialog is shown with isStartShoppingCart set, the state in which this test
        // expects Later to offer signing up.
        SharedPreferrenceUtil.setBoolean(app, "isStartShoppingCart", true);
        new MRateAppDialog(host, true).show(host.getSupportFragmentManager(), "rate");
        d.settle();
        d.click("tv_later");
        d.click("tv_sign");
        assertTrue(d.current() instanceof MSignUpActivity);
        assertEquals("skip_dialog", d.current().getIntent().getStringExtra("Tag"));
    }
}
