/*
 * Shows one store's name, address, distance, phone number and opening hours in a dialog. The
 * constructor keeps the StoreInfo, creates the inflater and picks miles or kilometres from the
 * app's country code. initMessageContent then inflates the layout, fills the text views from the
 * store and gives the hours list to the inner StoreHoursAdapter. That adapter inflates one row per
 * HourDisplay using the constructor's inflater. The positive button is overridden so that its
 * label is always OK.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.LinearListLayoutBaseAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.storelocator.StoreInfo;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.LinearListLayout;

import java.util.List;

public class DeliveryStoreInfoDialog extends BaseGeneralAlertDialogFragment {
    private TextView vTvStoreName;
    private TextView vTvStoreAddress;
    private TextView vTvStoreCity;
    private TextView vTvStoreMiles;
    private TextView vTvStoreTel;
    private LinearListLayout vlistViewStoreHours;
    /**
     * Starts as an empty StoreInfo; the argument constructor replaces it with whatever it is
     * given, and initMessageContent fills nothing if that is null.
     */
    private StoreInfo storeInfo = new StoreInfo();

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * True shows distances in miles, false in kilometres; the constructor sets it.
     */
    private boolean isUseMiles = true;

    /** Made anew by the framework, it closes (BaseGeneralAlertDialogFragment#onCreate). */
    public DeliveryStoreInfoDialog() {
    }

    public DeliveryStoreInfoDialog(Context context, boolean isCancelable, StoreInfo storeInfo) {
        super(context, isCancelable);
        mContext = context;
        this.storeInfo = storeInfo;
        mLayoutInflater = LayoutInflater.from(mContext);
        setContentAreaSize(0.75f, -1);

        // A null country code is first turned into an empty string. Then US, GB (in any letter
        // case) and the empty code keep miles, while any other code, such as "DE", switches to
        // kilometres.
        String country = KM2Application.getInstance().getCountryCodeUsed();
        if (country == null) {
            country = "";
        }
        if ("US".equalsIgnoreCase(country) || "GB".equalsIgnoreCase(country) || "".equals(country)) {
            isUseMiles = true;
        } else {
            isUseMiles = false;
        }
    }

    @Override protected View initMessageContent() {
        View contentView = View.inflate(mContext, R.layout.dialog_m_delivery_store_info, null);
        vTvStoreName = (TextView) contentView.findViewById(R.id.tv_store_name);
        vTvStoreAddress = (TextView) contentView.findViewById(R.id.tv_store_address);
        vTvStoreCity = (TextView) contentView.findViewById(R.id.tv_store_city);
        vTvStoreMiles = (TextView) contentView.findViewById(R.id.tv_store_miles);
        vTvStoreTel = (TextView) contentView.findViewById(R.id.tv_store_tel);
        vlistViewStoreHours = (LinearListLayout) contentView.findViewById(R.id.listv_store_hours);
        if (storeInfo != null) {
            String name = storeInfo.name;
            String address = storeInfo.address.address1;
            String city = null;
            String miles = null;
            String unit = null;

            // Builds the second address line as city, a comma, the state or province, then the
            // postal code; for example, Springfield, IL and 62701 become "Springfield, IL 62701".
            city = storeInfo.address.city + ", " + storeInfo.address.stateProvince + " "
                    + storeInfo.address.postalCode;
            String tel = storeInfo.phone;

            // The second street line is appended after a comma only when it is not empty, giving
            // for example "1 Main St, Suite 2".
            if (!storeInfo.address.address2.equals(""))
                address = address + ", " + storeInfo.address.address2;
            if (!isUseMiles) {
                miles = storeInfo.convertKiloMilesToString();
                unit = mContext.getString(R.string.FindStore_KM);
            } else {
                miles = storeInfo.convertMilesToString();
                unit = mContext.getString(R.string.FindStore_Miles);
            }

            vTvStoreName.setText(name);
            vTvStoreAddress.setText(address);
            vTvStoreCity.setText(city);
            // The distance reads as the formatted number, one space, then the localized unit
            // string, taken from convertMilesToString or convertKiloMilesToString according to
            // isUseMiles.
            vTvStoreMiles.setText(miles + " " + unit);
            vTvStoreTel.setText(tel);
            StoreHoursAdapter adapter = new StoreHoursAdapter(storeInfo.getDisplayOfHours());
            vlistViewStoreHours.setAdapter(adapter);
        }
        return contentView;
    }

    /**
     * Feeds the store's hours into the LinearListLayout, one inflated row per entry, and reads the
     * outer dialog's inflater for each row.
     */
    class StoreHoursAdapter extends LinearListLayoutBaseAdapter {
        private List<StoreInfo.HourDisplay> list;

        StoreHoursAdapter(List<StoreInfo.HourDisplay> list) {
            this.list = list;
        }

        public int getCount() {
            // A null hours list counts as zero rows, so no rows are created.
            return list == null ? 0 : this.list.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public StoreInfo.HourDisplay getItem(int position) {
            return list.get(position);
        }

        public View getView(int position) {
            View v = mLayoutInflater.inflate(R.layout.item_findstore_store_hours, null);
            TextView txtDay = (TextView) v.findViewById(R.id.txt_day);
            TextView txtHours = (TextView) v.findViewById(R.id.txt_hours);
            String day = null;
            String hours = null;
            // Any exception while reading an hour entry is printed, and the row is still returned
            // with its day and hours text left unset.
            try {
                StoreInfo.HourDisplay storeHour = getItem(position);
                // The day gets a trailing colon, so "Monday" shows as "Monday:".
                day = storeHour.getDay() + ":";
                hours = storeHour.getHour();

                txtDay.setText(day);
                txtHours.setText(hours);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }


    /**
     * Whatever text the caller passes, the button is labelled with the literal "OK"; only the
     * click listener is passed through.
     */
    @Override public BaseGeneralAlertDialogFragment setPositiveButton(CharSequence buttonText,
            @Nullable
            OnClickListener onClickListener) {
        return super.setPositiveButton("OK", onClickListener);
    }
}
