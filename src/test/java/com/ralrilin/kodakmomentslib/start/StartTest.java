/*
 * Checks the first run's EULA screen and the Shop tab's offline kiosk menu by building those
 * screens directly, without the launcher. The EULA test accepts the agreement, then runs the
 * start's initial data load through initialLoad to confirm the stored acceptance is current. The
 * menu test fills HomeShopMenuContentView from the bundled US menu asset and reads its rows and
 * its click callback.
 */
package com.ralrilin.kodakmomentslib.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppDriver;
import com.ralrilin.kodakmomentslib.DataKey;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.WebStandInRule;
import com.ralrilin.kodakmomentslib.activity.eulaprivacy.MEulaPrivacyActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuAction;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.parse.Parse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.thread.InitialDataTaskGroup;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.HomeShopMenuContentView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first run's EULA and the Shop tab's offline menu, as far as their screens are in the build. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public WebStandInRule web = new WebStandInRule();

    /**
     * The application instance shared by the screens and preferences used here.
     */
    private final KM2Application app = KM2Application.getInstance();

    private String initialLoad() throws InterruptedException {
        // A one-slot array, so the anonymous listener can record which of its callbacks fired.
        final String[] outcome = new String[1];
        new InitialDataTaskGroup(app, new IInitialTaskListener() {
            public void onInitialDataSucceed() { outcome[0] = "succeed"; }
            public void onInitialDataFailed(WebAPIException ex) { outcome[0] = "failed"; }
            public void onCountryCodeInvalided() { outcome[0] = "country"; }
            public void onEulaOutdate() { outcome[0] = "eula"; }
            public void OnDectectPrintHubWifi() { outcome[0] = "printhub"; }
        }).execute();
        // Polls up to 500 times, 20 ms apart, about 10 seconds, running main-looper work each
        // time; if no callback fires, the result is null.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome[0];
    }

    @Test
    public void eulaAcceptedByAClickIsCurrentForTheNextStart() throws Exception {
        SharedPreferrenceUtil.saveCurrentCountryCode(app, "US");
        web.useCountry("US");
        AppDriver eula = AppDriver.start(new Intent(app, MEulaPrivacyActivity.class));
        String shown = shadowOf((WebView) eula.view("webview_eula")).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(web.server().baseUrl()) && shown.contains("mob/eula.aspx"));

        eula.click("btn_eula_accept");
        // Accepting finishes the EULA activity, so no activity is left in front.
        assertNull("accepting closes the EULA", eula.current());
        assertTrue(SharedPreferrenceUtil.getBoolean(app, DataKey.EULA_ACCEPTED));
        // the date written is compared with the server's EulaDate (2015-01-01): not out of date
        assertEquals("succeed", initialLoad());
    }

    @Test
    public void offlineKioskMenuMovesTheFinderToALinkAndOffersTheSavedOrder() throws Exception {
        KMShopMenuConfigEntry kiosk = null;
        // Takes the kiosk entry from the bundled US menu; if several match, the last wins, and
        // none leaves it null.
        for (KMShopMenuConfigEntry e : new Parse().parseShopMenuConfigs(FileUtil.readTxtFromAsset(app, "ShopMenus_US.json")).get(0).configData.entries) {
            if ("connect-to-kiosk".equals(e.deliveryOption)) kiosk = e;
        }
        HomeShopMenuContentView menu = new HomeShopMenuContentView(app);
        menu.setData(kiosk, true, true);
        final KMShopMenuAction[] clicked = new KMShopMenuAction[1];
        menu.setOnMenuActionClickListener(new HomeShopMenuContentView.OnMenuActionClickListener() {
            public void onMenuActionClick(HomeShopMenuContentView v, KMShopMenuConfigEntry entry, KMShopMenuAction action) { clicked[0] = action; }
        });

        ListView list = (ListView) menu.findViewById(R.id.list_menus);
        // The offline kiosk menu has two rows, the second being the saved order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ACTION_SAVED_ORDER", ((KMShopMenuAction) list.getAdapter().getItem(1)).action);
        // A null convertView makes the adapter build a fresh row, whose text is read.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text);
        // The row's label is the Choose Photos text, upper-cased.
        assertEquals(app.getString(R.string.KMProductChoice_ChoosePhotos).toUpperCase(), row.getText().toString());
        assertEquals(app.getString(R.string.KMTopMenu_KioskConnectNoConnection), ((TextView) menu.findViewById(R.id.txt_subtitle)).getText().toString());

        // The store finder is offered as the secondary link, and clicking it reports its workflow
        // action to the listener.
        menu.findViewById(R.id.txt_secondary_menu).performClick();
        assertEquals("wifi-store-finder-workflow", clicked[0].action);
    }
}
