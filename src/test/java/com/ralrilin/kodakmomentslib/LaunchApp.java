package com.ralrilin.kodakmomentslib;

import android.content.ComponentName;
import android.content.Intent;

import java.io.File;

import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.thread.InitialDataTaskGroup;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import org.junit.Test;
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
 * click:id, item:listid#n (a list's row), longclick:id, type:id=text, back, wait:id (until it shows), sleep:ms; "id#n" is the
 * n-th view with that id (list rows). A print hub (standin.printhub.PrintHubStandIn) answers on
 * loopback, with 20 sheets of paper (none with -Dlaunch.hub.outofpaper=true); it keeps the photos it
 * is sent under target/launch/printhub. -Dlaunch.shop=collage-workflow|photobooks-workflow does that
 * action of the Shop tab as the Shop home does it (on a plain screen, until the home is in the build).
 *
 * <pre>
 *   mvn -B test -Dtest=LaunchApp
 *   mvn -B test -Dtest=LaunchApp -Dlaunch.activity=activity.help.MNewHelpActivity
 *   mvn -B test -Dtest=LaunchApp "-Dlaunch.do=type:edit_enter_email=me@example.com;click:btn_send_link"
 *   mvn -B test -Dtest=LaunchApp -Dlaunch.activity=activity.imageselection.MImageSelectionMainActivity \
 *       -Dlaunch.photos=src/test/resources/standin/media "-Dlaunch.do=click:lineLy_album_select_item#0;click:img_image_selection_photo#1"
 * </pre>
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
        String name = System.getProperty("launch.activity", "");
        AppDriver app;
        String shop = System.getProperty("launch.shop", "");
        if (!shop.isEmpty()) {
            loadStartData();
            app = shopAction(shop);
        } else if (name.isEmpty()) {
            app = AppDriver.launch();
        } else {
            loadStartData();
            String cls = name.contains(".") && !name.startsWith("activity.") ? name : "com.ralrilin.kodakmomentslib." + name;
            app = AppDriver.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls)));
        }
        quiet(app);
        System.out.println("started " + app.current());
        for (String step : System.getProperty("launch.do", "").split(";")) {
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
            } else if (step.equals("back")) {
                app.back();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            quiet(app);
            System.out.println(step + " -> " + app.current());
        }
        System.out.println("---- view tree of " + app.current().getClass().getSimpleName() + " ----\n" + app.dump());
        File png = app.screenshot(new File(System.getProperty("launch.out", "target/launch"),
                app.current().getClass().getSimpleName() + ".png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** The Shop tab's product actions, as BaseHomePageActivity.onActionClicked does them. */
    public static AppDriver shopAction(String action) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        if (action.equals("photobooks-workflow")) {
            KM2Application.getInstance().setFlowType(AppConstants.FlowType.PHOTOBOOK);
            return AppDriver.start(new Intent(context, com.ralrilin.kodakmomentslib.activity.photobook.MPhotobookSizeSelectionActivity.class));
        }
        if (!action.equals("collage-workflow")) {
            throw new IllegalArgumentException("unknown Shop action " + action);
        }
        AppDriver app = AppDriver.start(new Intent(context, com.ralrilin.kodakmomentslib.activity.BaseActivity.class));
        com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry collage = com.ralrilin.kodakmomentslib.manager.CollageManager.getInstance().getSoftCollageProduct();
        final android.app.Activity home = app.current();
        new com.ralrilin.kodakmomentslib.thread.collage.CreateCollageTask((com.ralrilin.kodakmomentslib.activity.BaseActivity) home, collage)
                .executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        // the picker opens once the collage is made (or an error shows)
        return app.waitUntil(() -> app.current() != home || app.find("btn_dialog_positive") != null);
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
