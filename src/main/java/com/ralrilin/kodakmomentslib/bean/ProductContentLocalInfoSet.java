/*
 * Keeps local state for product content in a Hashtable keyed by content id. The layer and page
 * overloads take the key from a layer's contentId or a page's id and create the matching info
 * subtype. The putIfNotExist variants keep any existing entry, so its accumulated edit state
 * survives repeated calls.
 */
package com.ralrilin.kodakmomentslib.bean;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;

import java.io.Serializable;
import java.util.Hashtable;

public class ProductContentLocalInfoSet
implements Serializable{

    private static final long serialVersionUID = 1L;

    private Hashtable<String, ProductContentLocalInfo> infos = new Hashtable<String, ProductContentLocalInfo>();

    public ProductContentLocalInfoSet(){}

    public boolean contains(String contentId){
        return infos.containsKey(contentId);
    }

    public ProductContentLocalInfo get(String contentId){
        return this.infos.get(contentId);
    }

    public void put(String contentId, ProductContentLocalInfo info){
        this.infos.put(contentId, info);
    }

    /**
     * Hashtable rejects null keys and values, so a null contentId or info throws
     * NullPointerException.
     */
    public void putIfNotExist(String contentId, ProductContentLocalInfo info){
        if(contains(contentId) == false){
            put(contentId, info);
        }
    }

    /**
     * Only layers whose type is exactly "Image" are stored; a null layer or any other type stores
     * nothing and returns null.
     */
    public ProductContentLocalInfo put(Layer layer, boolean isUseServer){
        ProductLayerLocalInfo info = null;
        if(layer != null && "Image".equals(layer.type)){
            info = new ProductLayerLocalInfo(isUseServer);
            put(layer.contentId, info);
        }

        return info;
    }

    /**
     * For a non-image layer nothing is stored, so later calls keep finding no entry.
     */
    public void putIfNotExist(Layer layer, boolean isUseServer){
        if(layer != null && !contains(layer.contentId)){
            put(layer, isUseServer);
        }
    }

    /**
     * Defaults isUseServer to true.
     */
    public void putIfNotExist(Layer layer){
        putIfNotExist(layer, true);
    }

    public void put(Page page){
        if(page != null){
            ProductContentLocalInfo info = new ProductPageLocalInfo();
            put(page.id, info);
        }
    }

    public void putIfNotExist(Page page){
        if(page != null && !contains(page.id))
            put(page);
    }

    /**
     * A null page, or a page with a null id, throws NullPointerException here.
     */
    public void remove(Page page){
        infos.remove(page.id);
    }

    public void remove(Layer layer){
        infos.remove(layer.contentId);
    }
}
