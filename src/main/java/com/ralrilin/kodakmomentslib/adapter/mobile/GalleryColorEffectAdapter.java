package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;

import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;

import java.util.List;

/** The collage editor's colour effects strip: the photo editors' strip (GalleryAdapter). */
public class GalleryColorEffectAdapter extends GalleryAdapter {

    public GalleryColorEffectAdapter(Context context, List<ColorEffect> effects) {
        super(context, effects);
    }
}
