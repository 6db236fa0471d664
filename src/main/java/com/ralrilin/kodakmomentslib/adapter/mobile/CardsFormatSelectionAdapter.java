package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;

import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;

import java.util.List;

/** The formats (sizes) a card design comes in, each shown by its picture and name as the designs are. */
public class CardsFormatSelectionAdapter extends CardsDesignSelectionAdapter {

	public CardsFormatSelectionAdapter(List<GCCategory> formats, Context context) {
		super(formats, context);
	}
}
