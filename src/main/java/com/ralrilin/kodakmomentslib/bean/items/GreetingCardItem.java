/*
 * Cart line for a greeting card: it holds the server's card, its catalog entry, a count and the
 * photos added while editing. editPage and editLayer mark where the user is editing and are set by
 * the editor between steps. The content id is the card's id and the thumbnail is its first page's,
 * so the card must exist with at least one page before the cart reads them.
 */
package com.ralrilin.kodakmomentslib.bean.items;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A greeting card being made or in the cart: the server's card, its product, how many (a
 * multiple of the product's quantity increment), the user's photos and the page and layer being
 * edited.
 */
public class GreetingCardItem implements ShoppingCartItem {
    private static final long serialVersionUID = 1L;

    private GreetingCard mGreetingCard;
    private final RssEntry entry;
    private int count;
    /**
     * Final and created here, so addPhoto always has a list; photos are appended in order and
     * duplicates are kept.
     */
    private final List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
    private GCPage editPage;
    private Layer editLayer;

    public GreetingCardItem(GreetingCard greetingCard, RssEntry entry, int count) {
        this.mGreetingCard = greetingCard;
        this.entry = entry;
        // The constructor turns zero or negative counts into 1, e.g. -3 becomes 1 and 4 stays 4.
        this.count = Math.max(1, count);
    }

    public GreetingCard getmGreetingCard() {
        return mGreetingCard;
    }

    public void setmGreetingCard(GreetingCard greetingCard) {
        this.mGreetingCard = greetingCard;
    }

    public void addPhoto(PhotoInfo photo) {
        selectedPhotos.add(photo);
    }

    public List<PhotoInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public GCPage getEditPage() {
        return editPage;
    }

    public void setEditPage(GCPage editPage) {
        this.editPage = editPage;
    }

    public Layer getEditLayer() {
        return editLayer;
    }

    public void setEditLayer(Layer editLayer) {
        this.editLayer = editLayer;
    }

    /** The same card on the server. */
    public boolean equals(GreetingCardItem other) {
        // Equal only when both cards are present with the same non-null id; two items whose cards
        // lack an id never match, even with themselves. It overloads equals(Object) rather than
        // overriding it, so collections do not use it.
        return other != null && mGreetingCard != null && other.mGreetingCard != null
                && mGreetingCard.id != null && mGreetingCard.id.equals(other.mGreetingCard.id);
    }

    @Override
    public RssEntry getEntry() {
        return entry;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        // Stores the value as given, without the constructor's lower bound of 1.
        this.count = count;
    }

    @Override
    public String getContentId() {
        return mGreetingCard.id;
    }

    @Override
    public boolean isServerImage() {
        return true;
    }

    @Override
    public String thumbContentId() {
        // Uses the card's first page, so pages must hold at least one.
        return mGreetingCard.pages[0].id;
    }

    @Override
    public String thumbUri() {
        return mGreetingCard.pages[0].baseURI;
    }
}
