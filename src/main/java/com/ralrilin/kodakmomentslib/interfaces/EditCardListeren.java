/*
 * Declares a single callback that receives a layer's info, a flag saying whether it changed, and
 * an index.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import com.ralrilin.kodakmomentslib.bean.ProductLayerLocalInfo;

public interface EditCardListeren {
	void afterEditCard(ProductLayerLocalInfo layerInfo,boolean changed,int index);
}
