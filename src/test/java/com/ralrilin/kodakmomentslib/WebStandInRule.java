package com.ralrilin.kodakmomentslib;

import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.BaseKAWebAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.IOException;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.web.WebStandIn;

/**
 * Starts the web stand-in in this JVM (once; -Dstandin.port picks its port, else any free one)
 * and points the app at it through the prefs endpoint_integration_url and ka_token_authority.
 */
public class WebStandInRule extends ExternalResource {
    private static WebStandIn server;

    public static synchronized WebStandIn startAndPoint() throws IOException {
        if (server == null) {
            server = WebStandIn.start(Integer.getInteger("standin.port", 0));
        }
        SharedPreferrenceUtil.setString(RuntimeEnvironment.getApplication(), GeneralAPI.PREF_ENDPOINT_INTEGRATION_URL, server.endpointsUrl());
        SharedPreferrenceUtil.setString(RuntimeEnvironment.getApplication(), BaseKAWebAPI.PREF_KA_TOKEN_AUTHORITY, server.baseUrl());
        return server;
    }

    @Override
    protected void before() throws IOException {
        startAndPoint();
    }

    public WebStandIn server() {
        return server;
    }

    /** The app works for the country on the stand-in's environments (what the start does first). */
    public void useCountry(String countryCode) throws WebAPIException {
        KM2Application app = KM2Application.getInstance();
        app.setCountryCodeUsed(countryCode);
        app.setEndPoints(new GeneralAPI(app).getEndpointIntegrationTask());
    }
}
