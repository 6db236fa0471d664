package com.ralrilin.kodakmomentslib.bean.items;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.Gift;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.util.List;

/**
 * A gift (a mug, ...) being made or in the cart: its product, its gift entry and preview template,
 * the photo with its edits, and the gift the server made from it.
 */
public class GiftItem implements ShoppingCartItem {
    private static final long serialVersionUID = 1L;

    private final RssEntry entry;
    private final GiftEntry giftEntry;
    private final PreviewTemplateConfig.Template template;
    /** The template's pictures of the photo's shape (landscape or portrait). */
    private List<PreviewTemplateConfig.TemplateOrientation> templateOrientation;
    private List<PhotoInfo> selectedPhotos;
    private PhotoInfo image;
    private Gift gift;
    private ROI roi;
    private int count = 1;
    public int rotateDegree;
    public ColorEffect colorEffect;
    public boolean isUseEnhance;
    public boolean isUseRedEye;

    public GiftItem(RssEntry entry, GiftEntry giftEntry, PreviewTemplateConfig.Template template) {
        this.entry = entry;
        this.giftEntry = giftEntry;
        this.template = template;
        if (template != null) {
            templateOrientation = template.landscape != null ? template.landscape : template.portrait;
        }
    }

    @Override
    public RssEntry getEntry() {
        return entry;
    }

    public GiftEntry getGiftEntry() {
        return giftEntry;
    }

    public PreviewTemplateConfig.Template getTemplate() {
        return template;
    }

    public List<PreviewTemplateConfig.TemplateOrientation> getTemplateOrientation() {
        return templateOrientation;
    }

    /** Picks the template's pictures that fit a photo region of w x h (when it has both shapes). */
    public void updateTemplateOrientation(int w, int h) {
        if (template != null && template.canRotate()) {
            templateOrientation = w >= h ? template.landscape : template.portrait;
        }
    }

    public List<PhotoInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    /** The first photo becomes the gift's photo. */
    public void setSelectedPhotos(List<PhotoInfo> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
        image = selectedPhotos == null || selectedPhotos.isEmpty() ? null : selectedPhotos.get(0);
    }

    public PhotoInfo getImage() {
        return image;
    }

    public ROI getRoi() {
        return roi;
    }

    public void setRoi(ROI roi) {
        this.roi = roi;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public String getGiftProductDescriptionId() {
        return entry.proDescription.id;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getContentId() {
        return gift == null ? null : gift.giftStandardPrint.id;
    }

    /** The gift's picture once the server made it, before that the photo's. */
    @Override
    public boolean isServerImage() {
        return gift != null || (image != null && image.getImageResource() != null);
    }

    @Override
    public String thumbContentId() {
        if (gift != null) {
            return gift.giftStandardPrint.id;
        }
        return image == null || image.getImageResource() == null ? null : image.getImageResource().id;
    }

    @Override
    public String thumbUri() {
        if (gift != null) {
            return gift.giftStandardPrint.baseURI;
        }
        if (image == null) {
            return null;
        }
        return image.getImageResource() != null ? image.getImageResource().baseURI : image.getPhotoPath();
    }
}
