/*
 * Holds a layer's local image edit state: red-eye, delete, crop and enhance flags, a color effect
 * id, a rotation angle and the time of the last image change.
 */
package com.ralrilin.kodakmomentslib.bean;

import com.ralrilin.kodakmomentslib.interfaces.IProductImageContent;

public class ProductLayerLocalInfo extends ProductContentLocalInfo
implements IProductImageContent{

    private static final long serialVersionUID = 1L;

    public ProductLayerLocalInfo(){}

    public ProductLayerLocalInfo(boolean isUseServer){
        this.isUseServerImage = isUseServer;
    }

    public boolean isRedEyed;
    public boolean isDelete;
    public boolean isCrop;
    public boolean isUseServerImage = false;
    public boolean isEnhanced;
    private long latestTimeForImageChaned = 0;
    public int colorEffectId = 0;
    private int rotateAngle = 0;
    /**
     * Steps by 90 and wraps at 360, so the angle cycles 0, 90, 180, 270, then back to 0.
     */
    public void rotate(){
        rotateAngle += 90;
        if(rotateAngle >= 360){
            rotateAngle -= 360;
        }
    }
    public int getRotateAngle(){
        return rotateAngle;
    }

    @Override
    public long getLatestTimeForImageChanged() {
        return latestTimeForImageChaned;
    }

    @Override
    public void notifyImageChanged() {
        // Stores wall-clock milliseconds; 0 means no change has been recorded since creation.
        latestTimeForImageChaned = System.currentTimeMillis();
    }
}
