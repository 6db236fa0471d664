// Stand-in for the AOSP camera application's WideAnglePanoramaModule (com.android.camera): the
// camera stand-in cannot stitch panoramas, so this module takes single photos.
package com.android.camera;

public class WideAnglePanoramaModule extends PhotoModule {
}
