package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.ralrilin.kodakmomentslib.activity.countryselection.MCountrySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.help.MNewHelpActivity;
import com.ralrilin.kodakmomentslib.activity.setting.MSettingActivity;
import com.ralrilin.kodakmomentslib.activity.shop_details.MShopDetailsActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.LocalSignUpInfo;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.thread.InitialDataTaskGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Settings (J24): the rows of the settings screen, shop details and its offers box. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();

    /** The start's data load for the country, against the stand-in. */
    static void load(WebStandInRule web, String country) throws Exception {
        web.useCountry(country);
        final boolean[] done = new boolean[1];
        new InitialDataTaskGroup(KM2Application.getInstance(), new IInitialTaskListener() {
            public void onInitialDataSucceed() { done[0] = true; }
            public void onInitialDataFailed(WebAPIException ex) { }
            public void onCountryCodeInvalided() { }
            public void onEulaOutdate() { }
            public void OnDectectPrintHubWifi() { }
        }).execute();
        for (int i = 0; i < 300 && !done[0]; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("initial data loaded", done[0]);
    }

    @Test
    public void settingsRowsOpenShopDetailsWhoseOffersBoxSubscribes() throws Exception {
        KM2Application app = KM2Application.getInstance();
        load(web, "GB");
        LocalCustomerInfo customer = new LocalCustomerInfo(app);
        customer.setCusFirstName("Ann");
        customer.setCusLastName("Lee");
        customer.setCusEmail("ann@example.com");
        customer.save(app);

        final AppDriver d = AppDriver.start(new Intent(app, MSettingActivity.class));
        assertEquals("Ann Lee", SettingsTest.text(d, "tv_fristnameLastName"));
        d.click("relative_personalDetail");
        assertTrue(d.current() instanceof MShopDetailsActivity);
        assertEquals("United Kingdom", SettingsTest.text(d, "txt_country"));

        d.click("chkbox_opt_in_registrtation");
        SettingsTest.waitUntil(d, () -> new LocalSignUpInfo(app).isSigned());
        assertEquals("ann@example.com", new LocalSignUpInfo(app).getCusEmail());
        d.click("chkbox_opt_in_registrtation");
        SettingsTest.waitUntil(d, () -> !new LocalSignUpInfo(app).isSigned());

        d.click("relaLy_country_content");
        assertTrue(d.current() instanceof MCountrySelectionActivity);
        d.back();
        assertTrue(d.current() instanceof MShopDetailsActivity);
        d.back();
        d.click("relative_help");
        assertTrue(d.current() instanceof MNewHelpActivity);
    }
}
