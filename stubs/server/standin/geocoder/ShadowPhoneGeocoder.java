package standin.geocoder;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's geocoding service, in every test and the start command
 * (robolectric.properties): a position in a country the stand-in shop serves gives that country
 * (from a small table of their bounds), any other position and any name give no place. It answers
 * the synchronous lookups the program makes at once; Robolectric's own geocoder finds nothing, and
 * on SDK 33+ would wait a minute for a service it does not have.
 */
@Implements(Geocoder.class)
public class ShadowPhoneGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** The stand-in shop's countries: code, name, and south, north, west, east bounds. */
    private static final String[][] COUNTRIES = {{"US", "United States"}, {"GB", "United Kingdom"}};
    private static final double[][] BOUNDS = {{24.5, 49.4, -125.0, -66.9}, {49.9, 60.9, -8.2, 1.8}};

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (int i = 0; i < COUNTRIES.length && found.size() < maxResults; i++) {
            double[] b = BOUNDS[i];
            if (latitude >= b[0] && latitude <= b[1] && longitude >= b[2] && longitude <= b[3]) {
                Address place = new Address(Locale.getDefault());
                place.setCountryCode(COUNTRIES[i][0]);
                place.setCountryName(COUNTRIES[i][1]);
                place.setLatitude(latitude);
                place.setLongitude(longitude);
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<Address>();
    }
}
