package com.ralrilin.kodakmomentslib.bean.items;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.Gift;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.util.ImageUtil;

import java.util.List;

/**
 * A gift (a mug, ...) being made or in the cart: its product, its gift entry and preview template,
 * the photo with its edits (as a print of it has), and the gift the server made from it.
 */
public class GiftItem extends PrintItem {
    private static final long serialVersionUID = 1L;

    private final GiftEntry giftEntry;
    private final PreviewTemplateConfig.Template template;
    /** The template's pictures of the photo's shape (landscape or portrait). */
    private List<PreviewTemplateConfig.TemplateOrientation> templateOrientation;
    private List<PhotoInfo> selectedPhotos;
    private Gift gift;

    public GiftItem(RssEntry entry, GiftEntry giftEntry, PreviewTemplateConfig.Template template) {
        super(null, entry);
        this.giftEntry = giftEntry;
        this.template = template;
        if (template != null) {
            templateOrientation = template.landscape != null ? template.landscape : template.portrait;
        }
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

    /** Whether the gift takes the photo across as well as upright (its template has both shapes). */
    public boolean canRotate() {
        return template != null && template.canRotate();
    }

    public List<PhotoInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    /** The first photo becomes the gift's photo. */
    public void setSelectedPhotos(List<PhotoInfo> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
        setImage(selectedPhotos == null || selectedPhotos.isEmpty() ? null : selectedPhotos.get(0));
    }

    /**
     * The region of the photo on the gift; until one is set, the largest region of the template's
     * shape in the middle of the photo as it shows upright.
     */
    @Override
    public ROI getRoi() {
        PhotoInfo image = getImage();
        if (super.getRoi() == null && image != null && template != null && image.getWidth() > 0 && image.getHeight() > 0) {
            float aspect = template.isPortrait(templateOrientation) ? template.getPortraitAspectRatio() : template.getLandscapeAspectRatio();
            setRoi(ImageUtil.calculateDefaultRoi(image.getWidthBaseOnOrientation(), image.getHeightBaseOnOrientation(), aspect, false));
        }
        return super.getRoi();
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public String getGiftProductDescriptionId() {
        return getEntry().proDescription.id;
    }

    @Override
    public String getContentId() {
        return gift == null ? null : gift.giftStandardPrint.id;
    }

    /** The gift's picture once the server made it, before that the photo's. */
    @Override
    public boolean isServerImage() {
        return gift != null || (getImage() != null && getImage().getImageResource() != null);
    }

    @Override
    public String thumbContentId() {
        if (gift != null) {
            return gift.giftStandardPrint.id;
        }
        PhotoInfo image = getImage();
        return image == null || image.getImageResource() == null ? null : image.getImageResource().id;
    }

    @Override
    public String thumbUri() {
        if (gift != null) {
            return gift.giftStandardPrint.baseURI;
        }
        PhotoInfo image = getImage();
        if (image == null) {
            return null;
        }
        return image.getImageResource() != null ? image.getImageResource().baseURI : image.getPhotoPath();
    }
}
