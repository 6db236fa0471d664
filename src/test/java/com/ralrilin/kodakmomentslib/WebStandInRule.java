package com.ralrilin.kodakmomentslib;

import com.ralrilin.kodakmomentslib.activity.imageselection.facebook.FacebookApi;
import com.ralrilin.kodakmomentslib.activity.imageselection.googleInput.GoogleApi;
import com.ralrilin.kodakmomentslib.activity.imageselection.instagram.InstagramApi;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.BaseKAWebAPI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.web.WebStandIn;

/**
 * Starts the web stand-in in this JVM (once; -Dstandin.port picks its port, else any free one)
 * and points the app at it through the prefs endpoint_integration_url and ka_token_authority,
 * and the photo services' google_photos_url, google_token_url, instagram_api_url and facebook_graph_url.
 */
public class WebStandInRule extends ExternalResource {
    private static WebStandIn server;

    public static synchronized WebStandIn startAndPoint() throws IOException {
        if (server == null) {
            server = WebStandIn.start(Integer.getInteger("standin.port", 0));
        }
        SharedPreferrenceUtil.setString(RuntimeEnvironment.getApplication(), GeneralAPI.PREF_ENDPOINT_INTEGRATION_URL, server.endpointsUrl());
        // authority + tenant + "/oauth2/...": the stand-in's tenant is empty, so no slash of its own
        String base = server.baseUrl();
        SharedPreferrenceUtil.setString(RuntimeEnvironment.getApplication(), BaseKAWebAPI.PREF_KA_TOKEN_AUTHORITY, base.substring(0, base.length() - 1));
        // the photo services the picker imports from
        SharedPreferrenceUtil.setString(RuntimeEnvironment.getApplication(), GoogleApi.PREF_GOOGLE_PHOTOS_URL, server.baseUrl() + "google/data/feed/api/user/");
        SharedPreferrenceUtil.setString(RuntimeEnvironment.getApplication(), GoogleApi.PREF_GOOGLE_TOKEN_URL, server.baseUrl() + "google/oauth2/v4/token");
        SharedPreferrenceUtil.setString(RuntimeEnvironment.getApplication(), InstagramApi.PREF_INSTAGRAM_API_URL, server.baseUrl() + "instagram/");
        SharedPreferrenceUtil.setString(RuntimeEnvironment.getApplication(), FacebookApi.PREF_FACEBOOK_GRAPH_URL, server.baseUrl() + "facebook/graph/");
        return server;
    }

    @Override
    protected void before() throws IOException {
        startAndPoint();
    }

    public WebStandIn server() {
        return server;
    }

    /** The address of a port on this machine that nothing listens on (a server out of reach). */
    public static String closedUrl() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    /** The app works for the country on the stand-in's environments (what the start does first). */
    public void useCountry(String countryCode) throws WebAPIException {
        KM2Application app = KM2Application.getInstance();
        app.setCountryCodeUsed(countryCode);
        app.setEndPoints(new GeneralAPI(app).getEndpointIntegrationTask());
    }
}
