package com.ralrilin.kodakmomentslib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.contactdetails.MContactDetailsActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J23 contact details: kept only with both names and a valid e-mail address; the fields in error say so. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {
    @Test
    public void detailsAreKeptOnlyWhenValid() {
        KM2Application app = KM2Application.getInstance();
        LocalCustomerInfo info = new LocalCustomerInfo(app);
        info.setCusFirstName("Ann");
        info.setCusEmail("ann@example.com");
        info.save(app);

        AppDriver d = AppDriver.start(new Intent(app, MContactDetailsActivity.class));
        assertEquals("Ann", ((EditText) d.view("etxt_firstname")).getText().toString());
        d.type("etxt_email", "ann@example").click("txt_actionbar_right");
        assertNotNull(d.find("linely_error_lastname"));
        assertNotNull(d.find("linely_error_email"));
        assertNull(d.find("linely_error_firstname"));

        d.type("etxt_lastname", "Lee").type("etxt_email", "ann.lee@example.com").type("etxt_phone", "5550142").click("txt_actionbar_right");
        assertNull(d.current());
        LocalCustomerInfo kept = new LocalCustomerInfo(app);
        assertEquals("Lee", kept.getCusLastName());
        assertEquals("ann.lee@example.com", kept.getCusEmail());
        assertEquals("5550142", kept.getCusPhone());
    }
}
