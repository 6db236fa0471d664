package com.ralrilin.kodakmomentssdk.navigation.screen.editimage;

import com.ralrilin.kodakmomentssdk.navigation.Screen;

/** Edit-image keys: the product being edited and the edited photo in it. */
public abstract class BaseEditImageScreen extends Screen {
    public abstract String getProductId();

    public abstract String getEditedPhotoId();
}
