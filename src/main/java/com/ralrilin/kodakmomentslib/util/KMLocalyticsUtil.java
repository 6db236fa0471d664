package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

public class KMLocalyticsUtil {
	
	/**
	 * The logging flag comes from a stored preference and is set before the integration starts.
	 */
	public static void init(Context context){ 
		boolean backDoorLocalyticsLogging = SharedPreferrenceUtil.getBoolean(
				context, "backDoorLocalyticsLogging");
		Localytics.setLoggingEnabled(backDoorLocalyticsLogging);
		Localytics.integrate(context);
	}
	
	public static void registerPush(Context context){
		Localytics.registerPush(context.getResources().getString(
				R.string.Localytics_GCM_ProjectNumber));
	}
	
	/**
	 * Does nothing while tracking is disallowed. Pairs with onActivityPause, and uploads queued
	 * data on every resume.
	 */
	public static void onActivityResume(Context context) { 
        if (isAppUsesLocalytics(context))
        {
           //Opens a session. If a session is already open, the call is ignored. 
            Localytics.openSession();
            Localytics.upload();

            if (context instanceof FragmentActivity)
            {
                Localytics.setInAppMessageDisplayActivity((FragmentActivity) context);
            }

            //Handle the test device mode.
            Localytics.handleTestMode(((android.app.Activity) context).getIntent());
        }
    }

	
	/**
	 * Dismisses in-app messages only for FragmentActivity callers, then closes the session and
	 * uploads.
	 */
	public static void onActivityPause(Context context) { 
        if (isAppUsesLocalytics(context)) {
            if (context instanceof FragmentActivity) {
                //Removes the existing in-app message if there is one.
            	Localytics.dismissCurrentInAppMessage();
                //Clears the in-app message display activity.
            	Localytics.clearInAppMessageDisplayActivity();            
            } 

            //Closes a session. If a session is not already open, the call is ignored.
            Localytics.closeSession();
            Localytics.upload();
        }
    }
	
    public static void recordLocalyticsEvents(Context context, String eventName){
		recordLocalyticsEvents(context, eventName, null);
    }
	
	/**
	 * A null or empty map sends the event without attributes.
	 */
	public static void recordLocalyticsEvents(Context context, String eventName, Map<String, String> eventValues) {
		if (isAppUsesLocalytics(context)) {
			/*If attributes (string key/value pairs) are specified, they will be included with the event in Localytics.*/
			if (null != eventValues && eventValues.size() != 0) {
				Localytics.tagEvent(eventName, eventValues);
			} else {
				Localytics.tagEvent(eventName);
			}
		}
	}


	/**
	 * Sends even when tracking is disallowed.
	 */
	public static void recordLocalyticsEventsIgnoreTheSwitch(Context context, String eventName, HashMap<String, String> eventValues){
		if (null != eventValues&&eventValues.size()!=0) {
			Localytics.tagEvent(eventName, eventValues);
		} else {
			Localytics.tagEvent(eventName);
		}
	}
	
	public static void recordLocalyticsPageView(Context context, String pageViewName){
		if(isAppUsesLocalytics(context)){
			Localytics.tagScreen(pageViewName);
			Localytics.upload();
		}
	}

	/**
	 * The decision comes only from the application-wide tracking setting.
	 */
	private static boolean isAppUsesLocalytics(Context context){
		return KM2Application.getInstance().isAllowTracking();
	}

    /**
     * Requires the READ_PHONE_STATE permission, and may return null on devices without telephony.
     */
    public static String getIMEI(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
