// Stand-in for the AMap search SDK's place-to-point answer (com.amap.api.services.geocoder, not served);
// the app only names the type.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
