package com.ralrilin.kodakmomentslib;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the app's running screens in start order (the last element is the top), so that the app
 * can be left, restarted or unwound to one screen from anywhere.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Stack<Activity> getStack() {
        return activityStack;
    }

    /** The screen on top, or null when none is running. */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> List<T> findActivityInStack(Class<T> cls) {
        List<T> found = new ArrayList<T>();
        for (Activity activity : activityStack) {
            if (cls.isInstance(activity)) {
                found.add((T) activity);
            }
        }
        return found;
    }

    /** Leaves the app: every screen closes. */
    public void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Closes every screen above the newest instance of the target; when the target is not
     * running it is started, on top of a cleared task when clearOthers is set.
     */
    public void restartFromTargetActivity(Class<? extends Activity> target, boolean clearOthers) {
        int index = -1;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass() == target) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            for (Activity activity : new ArrayList<Activity>(activityStack.subList(index + 1, activityStack.size()))) {
                activity.finish();
                activityStack.remove(activity);
            }
            return;
        }
        Activity current = currentActivity();
        android.content.Context context = current != null ? current : KM2Application.getInstance();
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearOthers) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            exitApp();
        }
        context.startActivity(intent);
    }

    /** Drops the work in progress: the cart and the prints being made. */
    public void clearDataForStartOver() {
        KM2Application.getInstance().startOver();
    }

    /** Drops the work in progress and goes back to the first screen (the home): the screens above it close. */
    public void startOver() {
        clearDataForStartOver();
        if (activityStack.size() > 1) {
            for (Activity activity : new ArrayList<Activity>(activityStack.subList(1, activityStack.size()))) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /** After an uncaught exception: starts the app again from its launcher screen and ends this process. */
    public void restartAppWhenCrash() {
        KM2Application app = KM2Application.getInstance();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(launch);
        }
        exitApp();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
