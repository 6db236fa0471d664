package com.ralrilin.kodakmomentslib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the program under Robolectric the way the phone does: it starts an activity, starts
 * each activity the program asks for, returns results to the screen that asked, and finds views
 * by id name in the topmost window (dialogs included).
 */
public class AppDriver {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    private final List<Entry> stack = new ArrayList<Entry>();
    /** Screens of other apps the test plays: their class names and the result they answer. */
    private static final java.util.Map<String, Object[]> answers = new java.util.HashMap<String, Object[]>();

    /**
     * That screen of another app (one that cannot run here, such as a payment provider's) is not
     * started; the screen that asks it for a result gets this one at once.
     */
    public static void answerFor(String activityClass, int resultCode, Intent data) {
        answers.put(activityClass, new Object[]{resultCode, data});
    }

    /** The launcher activity of the manifest, as the phone starts it. */
    public static AppDriver launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A link opened from outside the app (a browser, another app), to the screen the manifest names for it. */
    public static Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new AssertionError("no screen of the app opens " + uri);
        }
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    public static AppDriver start(Intent intent) {
        startProviders();
        AppDriver d = new AppDriver();
        d.push(intent, null, -1);
        d.settle();
        return d;
    }

    private static android.app.Application providersStartedFor;

    /** The manifest's content providers, created as the phone creates them when the app's process starts. */
    private static void startProviders() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (providersStartedFor == app) {
            return;
        }
        providersStartedFor = app;
        grantAtInstall(app);
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo p : info.providers == null ? new android.content.pm.ProviderInfo[0] : info.providers) {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class), p.authority);
            }
        } catch (Exception e) {
            throw new AssertionError("starting the manifest's providers", e);
        }
    }

    /** A phone grants every permission the manifest asks at install when the app targets SDK 22 or lower. */
    private static void grantAtInstall(android.app.Application app) {
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS);
            if (info.applicationInfo.targetSdkVersion < android.os.Build.VERSION_CODES.M && info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private void push(Intent intent, Activity caller, int requestCode) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
            Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && isResumed(below.controller.get())) {
                below.controller.pause();
            }
            stack.add(new Entry(c, caller, requestCode, intent));
            if (caller != null && requestCode >= 0) {
                // a screen started for a result knows the screen that asked (getCallingActivity)
                shadowOf(c.get()).setCallingActivity(caller.getComponentName());
            }
            c.setup();
            // the screen below is no longer seen once the new one is up (unless that one closed at once)
            if (below != null && !c.get().isFinishing() && isPaused(below.controller.get())) {
                below.controller.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + intent, e);
        }
    }

    private static boolean isPaused(Activity a) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a) == Stage.PAUSED;
    }

    /** Whether the activity is resumed (one that finished in onCreate never was). */
    private static boolean isResumed(Activity a) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a) == Stage.RESUMED;
    }

    /** Runs the main looper and follows started and finished activities until nothing changes. */
    public AppDriver settle() {
        for (int round = 0; round < 50; round++) {
            idle();
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                Activity a = stack.get(i).controller.get();
                ShadowActivity sa = shadowOf(a);
                ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
                if (forResult != null && forResult.intent.getComponent() != null) {
                    Object[] answer = answers.get(forResult.intent.getComponent().getClassName());
                    if (answer != null) {
                        sa.receiveResult(forResult.intent, (Integer) answer[0], (Intent) answer[1]);
                    } else {
                        push(forResult.intent, a, forResult.requestCode);
                    }
                    changed = true;
                }
            }
            // services the program starts run as the phone runs them
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                // other apps' services (Google Play services) are not on this phone
                if (service.getComponent() != null) {
                    startService(service);
                }
            }
            Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (!changed && fromApp != null && fromApp.getComponent() != null) {
                push(fromApp, null, -1);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().isFinishing()) {
                    stack.remove(i);
                    Activity a = e.controller.get();
                    if (e.caller != null && e.requestCode >= 0) {
                        ShadowActivity sa = shadowOf(a);
                        shadowOf(e.caller).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent());
                    }
                    if (isResumed(a)) {
                        e.controller.pause();
                    }
                    e.controller.stop().destroy();
                    if (i == stack.size() && !stack.isEmpty()) {
                        ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
                        if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(top.get()) == Stage.STOPPED) {
                            top.restart();
                        }
                        top.resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                return this;
            }
        }
        return this;
    }

    private static void startService(Intent intent) {
        try {
            Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no service " + intent, e);
        }
    }

    /**
     * Runs the main looper until nothing is due. Work that posts itself again at once (a Gallery's
     * fling, a strip settling) would keep it busy for ever at one instant: after every 100 tasks
     * in a row a frame's time (16 ms) passes, as it does on a phone.
     */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int frame = 0; frame < 60; frame++) {
            for (int i = 0; i < 5; i++) {
                for (int ran = 1; !main.isIdle(); ran++) {
                    main.runOneTask();
                    if (ran % 100 == 0) {
                        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                    }
                }
            }
            if (!drawFrame()) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }

    private static final java.util.Map<View, Bitmap> drawn = new java.util.WeakHashMap<View, Bitmap>();

    /**
     * Draws each window that is new or has changed since its last frame, as the phone draws its
     * frames (scrolls and drawer slides move on while they are drawn); whether one was drawn.
     */
    private static boolean drawFrame() {
        boolean any = false;
        for (View root : windows()) {
            Bitmap frame = drawn.get(root);
            if (root.getWidth() > 0 && root.getHeight() > 0 && (frame == null || root.isDirty())) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    drawn.put(root, frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
                }
                root.draw(new Canvas(frame));
                any = true;
            }
        }
        return any;
    }

    /**
     * The root views of all windows, topmost first, stacked as the phone stacks them: each activity's
     * dialogs and popups over its own window (also when added before it), newer activities over older.
     */
    public static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<View>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        List<WindowManager.LayoutParams> params = new ArrayList<WindowManager.LayoutParams>(ReflectionHelpers.<List<WindowManager.LayoutParams>>getField(global, "mParams"));
        int[] place = new int[views.size()];
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < views.size(); i++) {
            place[i] = place(i, views, params);
            order.add(i);
        }
        // topmost first: the newest place, in it the windows over the owner's, the newest first
        order.sort(java.util.Comparator.comparing((Integer i) -> -place[i]).thenComparing(i -> place[i] == i ? 1 : 0).thenComparing(i -> -i));
        List<View> shown = new ArrayList<View>();
        for (int i : order) {
            View v = views.get(i);
            if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
                shown.add(v);
            }
        }
        return shown;
    }

    /** Where window i stands: the place of the activity window or window it belongs to, else its own. */
    private static int place(int i, List<View> views, List<WindowManager.LayoutParams> params) {
        android.os.IBinder token = params.get(i).token;
        for (int j = 0; token != null && j < views.size(); j++) {
            if (j != i && (token == views.get(j).getWindowToken()
                    || params.get(j).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && token == params.get(j).token)) {
                return place(j, views, params);
            }
        }
        return i;
    }

    public static int id(String name) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new AssertionError("no id named " + name);
        }
        return id;
    }

    /**
     * The shown view with this id name in the topmost window that has one, or null; "name#n" is
     * the n-th (from 0) shown view of that id there, as in a list or grid.
     */
    public View find(String idName) {
        int hash = idName.indexOf('#');
        int index = hash < 0 ? 0 : Integer.parseInt(idName.substring(hash + 1));
        int id = id(hash < 0 ? idName : idName.substring(0, hash));
        for (View root : windows()) {
            List<View> shown = new ArrayList<View>();
            collect(root, id, shown);
            if (!shown.isEmpty()) {
                return index < shown.size() ? shown.get(index) : null;
            }
        }
        return null;
    }

    private static void collect(View v, int id, List<View> out) {
        if (!v.isShown()) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
        }
    }

    public View view(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no shown view @id/" + idName + " on " + current() + "\n" + dump());
        }
        return v;
    }

    /** Clicks the view; a view in a list row that takes no click itself clicks its row, as a tap does. */
    public AppDriver click(String idName) {
        tap(view(idName));
        return settle();
    }

    /** Clicks the shown view with this text in the topmost window that has one (a button made in code has no id). */
    public AppDriver press(String text) {
        for (View root : windows()) {
            View v = withText(root, text);
            if (v != null) {
                tap(v);
                return settle();
            }
        }
        throw new AssertionError("no shown view with text \"" + text + "\" on " + current() + "\n" + dump());
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps row n (from 0, a shown one) of the list or grid with this id name. */
    public AppDriver clickItem(String listIdName, int position) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(listIdName);
        if (list.isEnabled()) list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        return settle();
    }

    /**
     * As a touch does: the view when it takes clicks, else the nearest parent that does, or the
     * row of the list the view is in; a disabled one takes the touch but no click.
     */
    private static void tap(View v) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable() || at.hasOnClickListeners()) {
                if (at.isEnabled()) at.performClick();
                return;
            }
            if (at.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                if (list.isEnabled()) list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /**
     * Settles until the condition holds (work the program does on other threads, such as web
     * calls, has come back), at most 20 s; the phone's clock moves on as the time passes.
     */
    public AppDriver waitUntil(java.util.function.BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on " + current() + "\n" + dump());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            settle();
        }
        return settle();
    }

    /** Waits until a view with this id name shows. */
    public AppDriver waitFor(final String idName) {
        return waitUntil(() -> find(idName) != null);
    }

    /** A finger down and up at a point of the view, in fractions of its size. */
    public AppDriver touch(String idName, float fx, float fy) {
        View v = view(idName);
        float x = fx * v.getWidth(), y = fy * v.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    public AppDriver longClick(String idName) {
        view(idName).performLongClick();
        return settle();
    }

    public AppDriver type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        return settle();
    }

    public AppDriver back() {
        current().onBackPressed();
        return settle();
    }

    /** The visible view trees of all windows, topmost first. */
    public String dump() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            dump(root, "", out);
        }
        return out.toString();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        out.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (text != null && text.length() > 0) out.append(" text=\"").append(text).append('"');
            if (hint != null && hint.length() > 0) out.append(" hint=\"").append(hint).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }

    /** Draws the windows, bottom first, each where its gravity puts it on the screen, into one PNG. */
    public File screenshot(File file) throws Exception {
        List<View> roots = windows();
        View base = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect frame = new Rect();
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
