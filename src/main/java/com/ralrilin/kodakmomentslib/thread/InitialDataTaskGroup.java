package com.ralrilin.kodakmomentslib.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.DataKey;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.EndpointIntegration;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IInitialTaskListener;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.util.CumulusDataUtil;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.util.List;

/**
 * Loads the shop's data at start (or after a country change): the environment list, the country,
 * the countries' settings, the catalog, the configurations, fonts and colour effects. It always
 * ends in one of the listener's callbacks.
 */
public class InitialDataTaskGroup extends AsyncTask<Void, Void, Object> {
    private static final String COUNTRY_INVALID = "country_invalid";
    private static final String EULA_OUTDATE = "eula_outdate";
    private static final String SUCCEED = "succeed";

    private final Context mContext;
    private final IInitialTaskListener mListener;

    public InitialDataTaskGroup(Context context, IInitialTaskListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /**
     * detectPrintHub asks to report a print hub's Wi-Fi instead of loading; print hub detection
     * is not part of the start here, so it loads as the two-argument form does.
     */
    public InitialDataTaskGroup(Context context, boolean detectPrintHub, IInitialTaskListener listener) {
        this(context, listener);
    }

    @Override
    protected Object doInBackground(Void... params) {
        KM2Application app = KM2Application.getInstance();
        try {
            try {
                app.setEndPoints(new GeneralAPI(mContext).getEndpointIntegrationTask());
            } catch (WebAPIException e) {
                // the list of the last start serves while the server cannot be reached
                if (app.getEndPoints() == null) {
                    throw e;
                }
            }

            String countryCode = app.getCountryCodeUsed();
            if (countryCode == null || countryCode.isEmpty()) {
                countryCode = SharedPreferrenceUtil.currentCountryCode(mContext);
                if (CumulusDataUtil.isCountryCodeValid(countryCode)) {
                    app.setCountryCodeUsed(countryCode);
                }
            }
            if (!CumulusDataUtil.isCountryCodeValid(countryCode) || app.getCurrentEvironment() == null) {
                return COUNTRY_INVALID;
            }

            GeneralAPI api = new GeneralAPI(mContext);
            app.setCountryInfos(api.getCountryInfosTask());
            app.setCatalogs(api.getMSRPCatalog3Task(mContext.getString(R.string.cumulus_support_products), "", ""));
            KMConfigManager.getInstance().downloadConfigs(api);
            app.setFonts(api.getFontsTask());
            app.setColorEffects(api.getColorEffectsTask());
            return isEulaOutdated() ? EULA_OUTDATE : SUCCEED;
        } catch (WebAPIException e) {
            return e;
        }
    }

    /** An accepted EULA is out of date when the country's ATTRIBUTES name a newer EULA date. */
    private boolean isEulaOutdated() {
        if (!SharedPreferrenceUtil.getBoolean(mContext, DataKey.EULA_ACCEPTED)) {
            return false;
        }
        String accepted = SharedPreferrenceUtil.getString(mContext, DataKey.EULA_DATE);
        List<KMConfig> attributes = KMConfigManager.getInstance().getConfigs(KMConfig.Property.ATTRIBUTES);
        for (KMConfig config : attributes) {
            String current = config.configData == null ? null : config.configData.eulaDate;
            if (current != null && current.length() > 0 && current.compareTo(accepted) > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result instanceof WebAPIException) {
            mListener.onInitialDataFailed((WebAPIException) result);
        } else if (COUNTRY_INVALID.equals(result)) {
            mListener.onCountryCodeInvalided();
        } else if (EULA_OUTDATE.equals(result)) {
            mListener.onEulaOutdate();
        } else {
            mListener.onInitialDataSucceed();
        }
    }
}
