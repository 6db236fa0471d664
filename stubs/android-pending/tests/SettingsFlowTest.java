package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralrilin.kodakmomentslib.activity.countryselection.MCountrySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.help.MNewHelpActivity;
import com.ralrilin.kodakmomentslib.activity.setting.MSettingActivity;
import com.ralrilin.kodakmomentslib.activity.shop_details.MShopDetailsActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.LocalSignUpInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings (J24): the rows of the settings screen, shop details and its offers box. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFlowTest {
    @Rule
    public final WebStandInRule web = new WebStandInRule();

    @Test
    public void settingsRowsOpenShopDetailsWhoseOffersBoxSubscribes() throws Exception {
        KM2Application app = KM2Application.getInstance();
        InitialLoad.of(web, "GB");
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
