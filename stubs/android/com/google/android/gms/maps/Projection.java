// Stand-in for Google Maps' projection (play-services-maps 16 is not served): Web Mercator with a
// world 256 dp wide at zoom 0, doubling per zoom level, the camera target at the view's centre.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition mCamera;
    private final int mWidth, mHeight;
    private final double mWorld;

    Projection(CameraPosition camera, int width, int height, float density) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
        mWorld = 256 * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double dx = (x(latLng.longitude) - x(mCamera.target.longitude)) * mWorld;
        double dy = (y(latLng.latitude) - y(mCamera.target.latitude)) * mWorld;
        return new Point((int) Math.round(mWidth / 2.0 + dx), (int) Math.round(mHeight / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = x(mCamera.target.longitude) + (point.x - mWidth / 2.0) / mWorld;
        double y = y(mCamera.target.latitude) + (point.y - mHeight / 2.0) / mWorld;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        // Longitude is left unwrapped and this stub's LatLng keeps it, so panning past the
        // antimeridian goes outside -180..180, where Google's LatLng would wrap it.
        return new LatLng(lat, x * 360 - 180);
    }

    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
