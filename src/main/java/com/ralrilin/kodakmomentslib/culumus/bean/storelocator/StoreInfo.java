package com.ralrilin.kodakmomentslib.culumus.bean.storelocator;

import android.content.Context;
import android.util.Base64;

import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A store found by the store locator, with its distance from the place searched. */
public class StoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "StoreInfo";
    private static final String KEY_SELECTED_STORE = "selectedStore";

    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;
        public String address1 = "";
        public String address2 = "";
        public String address3 = "";
        public String city = "";
        public String stateProvince = "";
        public String postalCode = "";
    }

    /** Opening hours of one day; day is 0 (Sunday) to 6, open and close "HH:mm". */
    public static class Hours implements Serializable {
        private static final long serialVersionUID = 1L;
        public int day;
        public String open;
        public String close;
    }

    /** One line of the opening hours as shown: the day's name and its hours. */
    public static class HourDisplay implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String day;
        private final String hour;

        public HourDisplay(String day, String hour) {
            this.day = day;
            this.hour = hour;
        }

        public String getDay() {
            return day;
        }

        public String getHour() {
            return hour;
        }
    }

    public String id;
    public String retailerID;
    public String name;
    public String phone;
    public double latitude;
    public double longitude;
    public double miles;
    public boolean isATestStore;
    public Address address = new Address();
    public List<Hours> hours = new ArrayList<Hours>();

    public List<HourDisplay> getDisplayOfHours() {
        String[] days = DateFormatSymbols.getInstance().getWeekdays();
        List<HourDisplay> list = new ArrayList<HourDisplay>();
        for (Hours h : hours) {
            list.add(new HourDisplay(days[h.day % 7 + 1], h.open + " - " + h.close));
        }
        return list;
    }

    /** The distance in miles, one decimal (the screens add the unit word of their language). */
    public String convertMilesToString() {
        return String.format(Locale.US, "%.1f", miles);
    }

    /** The distance in kilometres, one decimal (the screens add the unit word of their language). */
    public String convertKiloMilesToString() {
        return String.format(Locale.US, "%.1f", miles * 1.609344);
    }

    /** Keeps this store as the user's pick-up store. */
    public void saveAsSelectedAtLocal(Context context) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            SharedPreferrenceUtil.setString(context, KEY_SELECTED_STORE, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }

    /** The user's pick-up store, or null when none is kept. */
    public static StoreInfo loadSelectedStore(Context context) {
        String saved = SharedPreferrenceUtil.getString(context, KEY_SELECTED_STORE);
        if (saved.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
            return (StoreInfo) in.readObject();
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        }
    }

    public static void clearSelectedStore(Context context) {
        SharedPreferrenceUtil.removeKey(context, KEY_SELECTED_STORE);
    }
}
