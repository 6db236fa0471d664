package com.ralrilin.kodakmomentslib;

import android.content.ComponentName;
import android.content.Intent;

import java.io.File;

import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.InitialDataTaskGroup;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import org.junit.Test;
import standin.kiosk.KioskStandIn;
import standin.media.MediaStoreStandIn;
import standin.printhub.PrintHubStandIn;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program for a person: the web stand-in (standin.web.WebStandIn, in this JVM; the app
 * is pointed at it), the manifest's application class, then its launcher activity
 * (or the activity named by -Dlaunch.activity), then the steps of -Dlaunch.do, then it prints the
 * view tree and saves a PNG of the screen. The phone's media store (standin.media.MediaStoreStandIn)
 * holds the pictures named by -Dlaunch.photos (files or folders, comma separated). Steps:
 * click:id, item:listid#n (a list's row), longclick:id, type:id=text, back, wait:id (until it shows), sleep:ms, tap:id@x,y (a
 * finger at that point of the view, in fractions of its size),
 * open:activity.X?KEY=value&... (the current screen opens that screen), tap:id@x,y*n (n quick taps), press:TEXT
 * (clicks the shown view with that text), broadcast:ACTION?KEY=value&... (sent to the app, printing what it
 * logged); "id#n" is the n-th view
 * with that id (list rows). A print hub (standin.printhub.PrintHubStandIn) answers on
 * loopback, with 20 sheets of paper (none with -Dlaunch.hub.outofpaper=true); it keeps the photos it
 * is sent under target/launch/printhub. -Dlaunch.extras=key=value,... are the opened screen's
 * extras (true/false and decimals typed as such); -Dlaunch.location=lat,lon is the phone's position.
 * The camera stand-in's picture is the file of -Dcamera.picture. -Dlaunch.shop=ACTION (such as
 * prints-workflow, collage-workflow, photobooks-workflow) opens the home on its Shop tab and clicks
 * the Shop menu's row for that action. With neither an activity, a Shop action nor steps, the steps
 * are a first run's: accept the EULA, "not now" to the Moments dialog, then the Shop tab.
 *
 * <pre>
 *   mvn -B test -Dtest=LaunchApp
 *   mvn -B test -Dtest=LaunchApp -Dlaunch.activity=activity.help.MNewHelpActivity
 *   mvn -B test -Dtest=LaunchApp "-Dlaunch.do=type:edit_enter_email=me@example.com;click:btn_send_link"
 *   mvn -B test -Dtest=LaunchApp -Dlaunch.activity=activity.imageselection.MImageSelectionMainActivity \
 *       -Dlaunch.photos=src/test/resources/standin/media "-Dlaunch.do=click:lineLy_album_select_item#0;click:img_image_selection_photo#1"
 *   mvn -B test -Dtest=LaunchApp -Dlaunch.flow=KIOSK -Dlaunch.kiosk=target/kiosk \
 *       -Dlaunch.activity=activity.imageselection.MImageSelectionMainActivity -Dlaunch.photos=src/test/resources/standin/media \
 *       "-Dlaunch.do=click:lineLy_album_select_item#0;click:img_image_selection_photo#0;click:btn_image_selection_next;type:edit_kiosk_manual_ssid=kiosk-1;click:btn_kiosk_manual_connect"
 *   mvn -B test -Dtest=LaunchApp -Dlaunch.activity=com.ralrilin.capture.CameraActivity \
 *       -Dcamera.picture=src/test/resources/standin/media/beach.jpg -Dlaunch.extras=from_home_screen=true -Dlaunch.do=click:shutter_button
 *   mvn -B test -Dtest=LaunchApp -Dlaunch.activity=activity.findkiosk.MFindKioskActivity \
 *       -Dlaunch.extras=isWifiLocator=true -Dlaunch.location=40.75,-73.99
 * </pre>
 * -Dlaunch.flow names the flow a screen opened by name runs in, -Dlaunch.delivery=ship-to-home the
 * Shop menu's delivery; -Dlaunch.kiosk=DIR has a kiosk
 * pull what the phone serves into DIR and print it; the scan screen's camera sees the picture
 * -Dcamera.picture.
 *
 * -Dlaunch.view=URI starts the app from a link opened outside it; the step view:URI opens one while it runs.
 *
 * Not run by {@code mvn verify}: the name matches none of Surefire's default test patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("web stand-in at " + WebStandInRule.startAndPoint().baseUrl());
        MediaStoreStandIn.install();
        System.setProperty("kpp.discovery.address", "127.0.0.1");
        PrintHubStandIn hub = new PrintHubStandIn(new File("target/launch/printhub"), 20, "1234").start();
        if (Boolean.getBoolean("launch.hub.outofpaper")) hub.setOutOfPaper(true);
        for (String path : System.getProperty("launch.photos", "").split(",")) {
            File f = new File(path.trim());
            File[] files = f.isDirectory() ? f.listFiles() : new File[]{f};
            java.util.Arrays.sort(files);
            for (File photo : files) {
                if (photo.isFile()) {
                    System.out.println("media store: " + MediaStoreStandIn.addPhoto(RuntimeEnvironment.getApplication(), photo));
                }
            }
        }
        // the phone's SIM names its country (-Dlaunch.sim, "" for none: the start then asks the location)
        android.content.Context context = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimCountryIso(System.getProperty("launch.sim", "us"));
        // a phone whose camera sees -Dcamera.picture has a back camera (the kiosk flow then offers its scan screen)
        if (!System.getProperty("camera.picture", "").isEmpty()) {
            org.robolectric.Shadows.shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        }
        // the phone's position (-Dlaunch.location=lat,lon): its last known fix, location allowed
        String where = System.getProperty("launch.location", "");
        if (!where.isEmpty()) {
            placePhone(Double.parseDouble(where.split(",")[0].trim()), Double.parseDouble(where.split(",")[1].trim()));
        }
        // the flow a screen opened by name runs in (-Dlaunch.flow, an AppConstants.FlowType name)
        if (!System.getProperty("launch.flow", "").isEmpty()) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.valueOf(System.getProperty("launch.flow")));
        }
        // the delivery of the Shop home's menu a flow runs for (-Dlaunch.delivery=ship-to-home, else in-store)
        ShoppingCartManager.getInstance().isShipToHome = "ship-to-home".equals(System.getProperty("launch.delivery", ""));
        Thread kiosk = startKiosk();
        // PayPal's own screens need PayPal's servers and an account: the user leaves them unpaid
        AppDriver.answerFor("com.paypal.android.sdk.payments.PaymentActivity", android.app.Activity.RESULT_CANCELED, null);
        String name = System.getProperty("launch.activity", "");
        AppDriver app;
        String shop = System.getProperty("launch.shop", "");
        String steps = System.getProperty("launch.do", "");
        if (!shop.isEmpty()) {
            loadStartData();
            app = shopAction(shop);
        } else if (!System.getProperty("launch.view", "").isEmpty()) {
            // the app starts from a link opened outside it (-Dlaunch.view=URI); a first run accepts the terms
            app = AppDriver.start(AppDriver.link(System.getProperty("launch.view")));
            steps = System.getProperty("launch.do", "click:btn_eula_accept");
        } else if (name.isEmpty()) {
            app = AppDriver.launch();
            steps = System.getProperty("launch.do", "click:btn_eula_accept;click:txt_notNow_initialMoment;click:txt_tab_title#3");
        } else {
            loadStartData();
            String cls = name.contains(".") && !name.startsWith("activity.") ? name : "com.ralrilin.kodakmomentslib." + name;
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
            // extras as the program's callers put them (-Dlaunch.extras=isWifiLocator=true,...)
            for (String extra : System.getProperty("launch.extras", "").split(",")) {
                String[] kv = extra.trim().split("=", 2);
                if (kv.length < 2) continue;
                if (kv[1].equals("true") || kv[1].equals("false")) {
                    intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                } else if (kv[1].matches("-?[0-9]+\\.[0-9]+")) {
                    intent.putExtra(kv[0], Double.parseDouble(kv[1]));
                } else {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
            app = AppDriver.start(intent);
        }
        quiet(app);
        System.out.println("started " + app.current());
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("click:")) {
                app.click(step.substring(6));
            } else if (step.startsWith("item:")) {
                String[] li = step.substring(5).split("#");
                app.clickItem(li[0], Integer.parseInt(li[1]));
            } else if (step.startsWith("wait:")) {
                app.waitFor(step.substring(5));
            } else if (step.startsWith("sleep:")) {
                Thread.sleep(Long.parseLong(step.substring(6)));
                app.settle();
            } else if (step.startsWith("longclick:")) {
                app.longClick(step.substring(10));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                app.type(kv[0], kv[1]);
            } else if (step.startsWith("open:")) {
                // the current screen opens another by name, as a screen not yet in the build would
                String[] target = step.substring(5).split("\\?", 2);
                String cls = target[0].startsWith("activity.") ? "com.ralrilin.kodakmomentslib." + target[0] : target[0];
                Intent intent = extras(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls)), target);
                app.current().startActivity(intent);
                app.settle();
            } else if (step.startsWith("tap:")) {
                // a finger on a point of the view, in fractions of its size (tap:gc_card@0.25,0.4)
                // tap:ID@X,Y*N: N quick taps there
                String[] at = step.substring(4).split("[@,*]");
                for (int n = at.length > 3 ? Integer.parseInt(at[3]) : 1; n > 0; n--) {
                    app.touch(at[0], Float.parseFloat(at[1]), Float.parseFloat(at[2]));
                }
            } else if (step.startsWith("press:")) {
                app.press(step.substring(6));
            } else if (step.startsWith("broadcast:")) {
                // a broadcast to the app with extras (broadcast:ACTION?KEY=value&...), as another app or the phone sends it
                String[] target = step.substring(10).split("\\?", 2);
                Intent intent = extras(new Intent(target[0]).setPackage(RuntimeEnvironment.getApplication().getPackageName()), target);
                int logged = org.robolectric.shadows.ShadowLog.getLogs().size();
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
                app.settle();
                // what the app logged on the way, such as what its receivers handed on
                for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs().subList(logged, org.robolectric.shadows.ShadowLog.getLogs().size())) {
                    System.out.println("log " + item.tag + ": " + item.msg);
                }
            } else if (step.startsWith("view:")) {
                // a link opened outside the app while it runs (view:URI)
                RuntimeEnvironment.getApplication().startActivity(AppDriver.link(step.substring(5)));
                app.settle();
            } else if (step.equals("back")) {
                app.back();
            } else if (step.startsWith("google:")) {
                standin.google.GoogleAccountChooser.answer(app.current(), step.substring(7));
                app.settle();
            } else if (step.startsWith("facebook:")) {
                standin.facebook.FacebookLoginPage.answer(app.current(), step.substring(9));
                app.settle();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            quiet(app);
            System.out.println(step + " -> " + app.current());
        }
        if (kiosk != null) {
            kiosk.join(20000);
            app.settle();
        }
        if (app.current() == null) {
            System.out.println("the started activity finished");
            return;
        }
        System.out.println("---- view tree of " + app.current().getClass().getSimpleName() + " ----\n" + app.dump());
        File png = app.screenshot(new File(System.getProperty("launch.out", "target/launch"),
                app.current().getClass().getSimpleName() + ".png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The extras KEY=value&... after the "?" of a step (true/false typed as such). */
    private static Intent extras(Intent intent, String[] target) {
        for (String extra : target.length > 1 ? target[1].split("&") : new String[0]) {
            String[] kv = extra.split("=", 2);
            if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    /** The home on its Shop tab, where a person clicks the Shop menu's row for that action. */
    public static AppDriver shopAction(String action) {
        KM2Application.getInstance().setHomeIndex(KM2Application.HomeIndex.Shop);
        AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.ralrilin.kodakmomentslib.activity.home.MMainActivity.class));
        if (app.find("txt_notNow_initialMoment") != null) {
            app.click("txt_notNow_initialMoment");
        }
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) app.view("viewpager_homepageSelection");
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page, false);
            app.settle();
            for (int n = 0; app.find("list_menus#" + n) != null; n++) {
                android.widget.ListView list = (android.widget.ListView) app.view("list_menus#" + n);
                for (int row = 0; list.isShown() && row < list.getCount(); row++) {
                    if (action.equals(((com.ralrilin.kodakmomentslib.culumus.bean.config.KMShopMenuAction) list.getItemAtPosition(row)).action)) {
                        final android.app.Activity home = app.current();
                        app.clickItem("list_menus#" + n, row);
                        // the flow's screen opens once its product is made (or an error shows)
                        return app.waitUntil(() -> app.current() != home || app.find("btn_dialog_positive") != null);
                    }
                }
            }
        }
        throw new IllegalArgumentException("no Shop menu row for " + action);
    }

    /** The phone is at lat,lon: the app may use the location, and GPS and network know that fix. */
    public static void placePhone(double lat, double lon) {
        android.app.Application context = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
            org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(provider, true);
            org.robolectric.Shadows.shadowOf(lm).setLastKnownLocation(provider, fix);
        }
    }

    /**
     * With -Dlaunch.kiosk=DIR a kiosk (standin.kiosk.KioskStandIn, on loopback) waits for the phone
     * to serve it, pulls what the phone offers into DIR and prints what it received.
     */
    private static Thread startKiosk() {
        String dir = System.getProperty("launch.kiosk", "");
        if (dir.isEmpty()) {
            return null;
        }
        if (System.getProperty("kioskconnect.kiosk.address") == null) {
            System.setProperty("kioskconnect.kiosk.address", "127.0.0.1");
        }
        final KioskStandIn kiosk = new KioskStandIn(new File(dir));
        kiosk.folder.mkdirs();
        kiosk.waitForPhoneMs = 120000;
        Thread t = new Thread(() -> {
            try {
                System.out.println("kiosk: " + (kiosk.pull() ? "" : "cut off; ") + kiosk.report());
            } catch (Exception e) {
                System.out.println("kiosk: " + e);
            }
        });
        t.start();
        return t;
    }

    /**
     * A screen opened by name finds the shop's data the start loads first (InitialDataTaskGroup),
     * for the country -Dlaunch.country (default US).
     */
    public static void loadStartData() throws InterruptedException {
        KM2Application app = KM2Application.getInstance();
        SharedPreferrenceUtil.saveCurrentCountryCode(app, System.getProperty("launch.country", "US"));
        final String[] outcome = new String[1];
        new InitialDataTaskGroup(app, new IInitialTaskListener() {
            public void onInitialDataSucceed() { outcome[0] = "loaded"; }
            public void onInitialDataFailed(WebAPIException ex) { outcome[0] = "failed " + ex.getCode(); }
            public void onCountryCodeInvalided() { outcome[0] = "country not served"; }
            public void onEulaOutdate() { outcome[0] = "loaded (EULA outdated)"; }
            public void OnDectectPrintHubWifi() { outcome[0] = "loaded (print hub Wi-Fi)"; }
        }).execute();
        for (int i = 0; i < 1500 && outcome[0] == null; i++) {
            AppDriver.idle();
            Thread.sleep(20);
        }
        System.out.println("start data: " + outcome[0]);
    }

    /** Lets the program's background work (data loads) come back: follows it until the screen and its windows stay the same for a second (10 s at most). */
    private static void quiet(AppDriver app) throws InterruptedException {
        String last = "";
        for (int still = 0, i = 0; still < 20 && i < 200; i++) {
            Thread.sleep(50);
            app.settle();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            String now = app.current() + " " + AppDriver.windows().size();
            still = now.equals(last) ? still + 1 : 0;
            last = now;
        }
    }
}
