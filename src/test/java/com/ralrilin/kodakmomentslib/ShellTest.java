/*
 * Checks the application shell under Robolectric: the application object and crash handler at
 * start, AppManager's screen stack, the no-connection dialog, alert dialog buttons,
 * WebAPIException messages and SharedPreferrenceUtil values. Most tests drive a screen through
 * AppDriver, which starts an activity, settles pending work and finds or clicks views by their id
 * name. The helper text reads such a view as a TextView. KM2Application and AppManager are
 * process-wide singletons, so state such as the screen stack or flow type outlives a single test.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The shell every screen stands on: application, screen stack, network check, dialogs, settings. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Looks the view up by id name and casts it, so it serves only views that are TextViews.
     */
    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void applicationComesUpAsTheManifestSays() {
        // Robolectric creates the application class named in the manifest, so this instance must
        // also be the one KM2Application.getInstance returns.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KM2Application);
        assertSame(app, KM2Application.getInstance());
        // Starting the application replaces the default uncaught-exception handler, and tracking
        // is allowed unless turned off.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppCrashHandler);
        assertTrue(KM2Application.getInstance().isAllowTracking());
        assertEquals("no country before the first start chose one", "", KM2Application.getInstance().getCountryCodeUsed());
    }

    @Test
    public void screensStayOnTheStackAndUnwindToATarget() {
        // AppManager is a singleton, so activities left from earlier tests would otherwise be
        // counted below and could be current.
        AppManager.getInstance().getStack().clear();
        // setup() takes each activity through create, start and resume; all three land on the
        // stack, the last one built on top.
        ActivityController<BaseActivity> home = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseNetActivity> a = Robolectric.buildActivity(BaseNetActivity.class).setup();
        ActivityController<BaseNetActivity> b = Robolectric.buildActivity(BaseNetActivity.class).setup();
        AppManager manager = AppManager.getInstance();
        assertSame(b.get(), manager.currentActivity());
        // Only a and b are BaseNetActivity; home is a plain BaseActivity and is not counted.
        assertEquals(2, manager.findActivityInStack(BaseNetActivity.class).size());

        // Unwinding to BaseActivity finishes every screen above it (b, then a) and leaves home as
        // the current one.
        manager.restartFromTargetActivity(BaseActivity.class, true);
        assertTrue(b.get().isFinishing());
        assertTrue(a.get().isFinishing());
        assertFalse(home.get().isFinishing());
        assertSame(home.get(), manager.currentActivity());

        // b is taken through the rest of its lifecycle before exitApp; after exitApp even home is
        // finishing and no current activity remains.
        b.pause().stop().destroy();
        manager.exitApp();
        assertTrue(home.get().isFinishing());
        assertNull(manager.currentActivity());
    }

    @Test
    public void lostNetworkIsToldInTheFlowsOwnWords() {
        // The active network is set to a disconnected Wi-Fi before the screen starts, so the
        // connectivity broadcast below finds no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BaseNetActivity.class));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle();
        // In the default flow the dialog uses the general no-internet text.
        assertEquals(app.current().getString(R.string.Task_No_Internet), text(app, "txt_general_message"));

        app.click("btn_dialog_positive");
        // find returns null once the dialog is gone, so the positive button closed it.
        assertNull(app.find("txt_general_message"));
        // With the kiosk flow set on the application, the same broadcast is worded as a missing
        // Wi-Fi connection.
        KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle();
        assertEquals(app.current().getString(R.string.Task_No_WIFI), text(app, "txt_general_message"));
    }

    @Test
    public void dialogButtonsCallBackAndClose() {
        AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class));
        FragmentActivity activity = (FragmentActivity) app.current();
        final List<String> clicks = new ArrayList<String>();
        // Each setter returns the fragment, so the dialog is built in one chain; only the negative
        // click is made on this one.
        GeneralAlertDialogFragment dialog = new GeneralAlertDialogFragment(activity)
                .setTitle("Title")
                .setMessage("Body")
                .setNegativeButton(R.string.Common_Cancel, new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment d, View v) {
                        clicks.add("no");
                    }
                })
                .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment d, View v) {
                        clicks.add("yes");
                    }
                });
        // With auto-dismiss off, a bottom-button click runs its listener but leaves the dialog up,
        // so it is dismissed by hand below.
        dialog.setAutoDismissWhenBottomButtonsClicked(false);
        dialog.show(activity.getSupportFragmentManager(), "t");
        app.settle();
        assertEquals("Body", text(app, "txt_general_message"));
        app.click("btn_dialog_negative");
        assertTrue("a dialog that does not close itself stays up", dialog.isShowing());
        dialog.dismiss();
        app.settle();

        // The second dialog keeps the default auto-dismiss, so its positive click both records
        // "ok" and closes it.
        GeneralAlertDialogFragment plain = new GeneralAlertDialogFragment(activity).setMessage("Second")
                .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment d, View v) {
                        clicks.add("ok");
                    }
                });
        plain.show(activity.getSupportFragmentManager(), "u");
        app.settle();
        assertNull("a dialog with only a positive button has no negative one", app.find("btn_dialog_negative"));
        app.click("btn_dialog_positive");
        assertFalse(plain.isShowing());
        // The list holds only the clicks made, in order: "yes" never appears because that button
        // was not pressed.
        assertEquals("[no, ok]", clicks.toString());
    }

    @Test
    public void webErrorsAreShownAndConfirmed() {
        AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class));
        final boolean[] confirmed = {false};
        // A network exception built from an IOException shows the no-internet text, and the
        // listener passed in runs when the positive button is clicked.
        WebAPIException.network(new java.io.IOException("down")).handleException(app.current(),
                new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment d, View v) {
                        confirmed[0] = true;
                    }
                });
        app.settle();
        assertEquals(app.current().getString(R.string.Task_No_Internet), text(app, "txt_general_message"));
        app.click("btn_dialog_positive");
        assertTrue(confirmed[0]);

        // A server-type exception carries its own message, and that text is shown in place of a
        // stock one.
        new WebAPIException(WebAPIException.TYPE_SERVER, "E42", "Card declined", null).handleException(app.current());
        app.settle();
        assertEquals("the server's own message is shown", "Card declined", text(app, "txt_general_message"));
        assertTrue(WebAPIException.networkTimeout(null).isNetworkWeak());
        assertTrue(WebAPIException.customError("UPLOAD_FAILED").isCustomError());
    }

    @Test
    public void settingsRoundTripWithTheirDefaults() {
        Context c = RuntimeEnvironment.getApplication();
        // Unset keys read as the empty string and false; the second getBoolean shows that a given
        // default replaces false.
        assertEquals("", SharedPreferrenceUtil.getString(c, "backDoorName"));
        assertFalse(SharedPreferrenceUtil.getBoolean(c, "eula_accepted"));
        assertTrue(SharedPreferrenceUtil.getBoolean(c, "eula_accepted", true));
        SharedPreferrenceUtil.setBoolean(c, "eula_accepted", true);
        SharedPreferrenceUtil.setLong(c, "t", 42L);
        SharedPreferrenceUtil.savePreferredRetailerName(c, "Corner Shop");
        assertTrue(SharedPreferrenceUtil.getBoolean(c, "eula_accepted"));
        assertEquals(42L, SharedPreferrenceUtil.getLong(c, "t"));
        assertEquals("Corner Shop", SharedPreferrenceUtil.preferredRetailerName(c));
        SharedPreferrenceUtil.removeKey(c, "t");
        // After removeKey the long reads back as 0, its default when missing.
        assertEquals(0L, SharedPreferrenceUtil.getLong(c, "t"));

        // Setting the used country on the application also stores it, so selectedCountryCode
        // returns it.
        KM2Application.getInstance().setCountryCodeUsed("GB");
        assertEquals("the chosen country is kept for the next start", "GB", SharedPreferrenceUtil.selectedCountryCode(c));
    }
}
