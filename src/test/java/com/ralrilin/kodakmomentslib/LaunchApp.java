package com.ralrilin.kodakmomentslib;

import android.content.ComponentName;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program for a person: the web stand-in (standin.web.WebStandIn, in this JVM; the app
 * is pointed at it), the manifest's application class, then its launcher activity
 * (or the activity named by -Dlaunch.activity), then the steps of -Dlaunch.do, then it prints the
 * view tree and saves a PNG of the screen.
 *
 * <pre>
 *   mvn -B test -Dtest=LaunchApp
 *   mvn -B test -Dtest=LaunchApp -Dlaunch.activity=activity.help.MNewHelpActivity
 *   mvn -B test -Dtest=LaunchApp "-Dlaunch.do=type:edit_enter_email=me@example.com;click:btn_send_link"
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
        // the phone's SIM names its country (-Dlaunch.sim, "" for none: the start then asks the location)
        android.content.Context context = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimCountryIso(System.getProperty("launch.sim", "us"));
        String name = System.getProperty("launch.activity", "");
        AppDriver app;
        if (name.isEmpty()) {
            app = AppDriver.launch();
        } else {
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
