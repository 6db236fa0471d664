/*
 * Keeps one shared greeting-card session. It holds the card item being edited, cached category
 * lists and a quantity step, and answers layout and completeness questions about the current
 * card's pages and layers. getInstance creates the single instance and registers it with
 * PictureUploadService as a photo source, so uploads draw on the current item's selected photos.
 * Most page and layer queries reach the card through mCurrentGreetingCardItem, so
 * setmCurrentGreetingCardItem must come first; several of them lock the card or page while
 * scanning. saveGlobalVariables and restoreGlobalVariables carry the session across under prefixed
 * keys, and startOver or startOverCurrentItem reset it.
 */
package com.ralrilin.kodakmomentslib.manager;

import android.content.Context;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.GreetingCardItem;
import com.ralrilin.kodakmomentslib.bean.items.ShoppingCartItem;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarterCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IGalleryInterface;
import com.ralrilin.kodakmomentslib.interfaces.IGeneralManager;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;
import com.ralrilin.kodakmomentslib.util.Log;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GreetingCardManager implements IGeneralManager,
		IGalleryInterface, PictureUploadService.PhotoSource {
    /**
     * Holds the instance made by getInstance; being public, other code can read it directly as
     * well.
     */
    public static GreetingCardManager gManager = null;
    /**
     * Prefixed to every key written by saveGlobalVariables, which keeps this manager's entries
     * apart from other keys in the same map.
     */
    private final String KEY_PREFIX = "GreetingCardManager_"; 
    private GreetingCardItem mCurrentGreetingCardItem;  
 	private List<GCCategory> gccList; 
 	private List<GCCategory> designGCCategorys;
 	private List<SearchStarterCategory> sSCategoryList = null;
 	private final String TAG = "GreetingCardManager";
 	/**
 	 * Only stored and returned here; saveGlobalVariables does not include it, so it is not carried
 	 * across a restore.
 	 */
 	private int quantityIncrement;

    public int getQuantityIncrement() {
		return quantityIncrement;
	}

	public void setQuantityIncrement(int quantityIncrement) {
		this.quantityIncrement = quantityIncrement;
	}

	private GreetingCardManager() {        
    }
    
    /**
     * The first call creates the instance and registers it once with PictureUploadService; later
     * calls return that same object without registering again.
     */
    public static GreetingCardManager getInstance() {
        if (gManager == null) {
            gManager = new GreetingCardManager();
            PictureUploadService.addPhotoSource(gManager);
        }
        return gManager;
    }
    
    /**
     * Merges the two product types into one list. The second type's entries go in before the last
     * entry of the first type, not after it. For example, "Greeting Cards" entries A,B,C followed
     * by duplex entries D,E give A,B,D,E,C.
     */
    public List<RssEntry> getGreetingCardProducts(){
    	List<RssEntry> products=new ArrayList<RssEntry>();
    	String[] types=new String[]{"Greeting Cards" , "DuplexMyGreeting"};
    	for(int i=0;i<types.length;i++){
    		int insertIndex=0;
    		if(0 == products.size())
    			insertIndex = 0;
    		else{
    			insertIndex = products.size()-1;
    		}
    		// A type with no products returns null and is skipped. The list actually added comes
    		// from a second call with the same type.
    		List<RssEntry> tempProducts = KM2Application.getInstance().getProductsByType(types[i]);
    		if(null != tempProducts){
				products.addAll(insertIndex, KM2Application.getInstance().getProductsByType(types[i]));
    		}
    	}
    	return products;
    }
    
    /**
     * Tries the design's product identifiers in their own order and returns the first catalog
     * entry whose description id matches. Identifier order therefore wins over catalog order. A
     * null design or no match gives null.
     */
    public RssEntry getGreetingCardEntryByDesign(GCCategory design){
    	RssEntry entry=null;
    	List<RssEntry> entries=getGreetingCardProducts();
    	if(null!=design){
    		for(String id:design.productIdentifiers){
    			for(RssEntry tempEntry:entries){
    				if(tempEntry.proDescription.id.equals(id)){
    					entry=tempEntry;
    					break;
    				}
    			}
    			if(null!=entry){
    				break;
    			}
    		}
    	}
    	return entry;
    }
    
	/**
	 * Stores the categorized themes for the given design ids in sSCategoryList. The result is true
	 * only when the API returns a non-null list, and a null result overwrites the old list with
	 * null. A WebAPIException is printed, returns false and leaves sSCategoryList unchanged.
	 */
	public boolean createGreetingCardThemes(String desIds){
		boolean succeed=false;		
		try {
			
			Context mContext = KM2Application.getInstance().getApplicationContext();
			GreetingCardAPI greetingCardApi=new GreetingCardAPI(mContext);		
			sSCategoryList=greetingCardApi.getGreetingCardsCategorizedTask(desIds);
			if (sSCategoryList!=null){
				succeed=true;
			}
			
		} catch (WebAPIException e) {
			e.printStackTrace();
		}
        return succeed;
	}
    
    
    /**
     * Only clears the current-item reference when the given item equals it; the shopping cart is
     * not touched. A null argument throws.
     */
    public void deleteGreetingCardItem(GreetingCardItem greetingCardItem) {
    	if (greetingCardItem.equals(mCurrentGreetingCardItem)) {
    		mCurrentGreetingCardItem=null;
   		}
    }
    
    /**
     * Keeps only greeting-card items from the cart, in cart order. The result is a new list, so
     * adding to or removing from it leaves the cart's list alone.
     */
    public List<GreetingCardItem> getGreetingCardItems(){
    	List<ShoppingCartItem> list=ShoppingCartManager.getInstance().getShoppingCartItems();
    	List<GreetingCardItem> greetingCardItems = new ArrayList<GreetingCardItem>();
    	for(ShoppingCartItem item:list) {
    		if (item instanceof GreetingCardItem) {
    			greetingCardItems.add((GreetingCardItem)item);
    		}
    	}
    	return greetingCardItems;
    }
    
    public GreetingCardItem getmCurrentGreetingCardItem(){
    	return mCurrentGreetingCardItem;
    }
    
    public void setmCurrentGreetingCardItem(GreetingCardItem mCurrentGreetingCardItem){
    	this.mCurrentGreetingCardItem = mCurrentGreetingCardItem;
    }
    @Override
    public void saveGlobalVariables(Map<String, Serializable> saveMaps) {
        saveMaps.put(KEY_PREFIX+"mCurrentGreetingCardItem", mCurrentGreetingCardItem);
        saveMaps.put(KEY_PREFIX+"gccList", (Serializable) gccList); 
        saveMaps.put(KEY_PREFIX+"designGCCategorys", (Serializable)designGCCategorys); 
        saveMaps.put(KEY_PREFIX+"sSCategoryList", (Serializable)sSCategoryList); 
    }

    @Override
    public void restoreGlobalVariables(Map<String, Serializable> restoreMaps) {        
        try {
        	mCurrentGreetingCardItem = (GreetingCardItem) restoreMaps.get(KEY_PREFIX+"mCurrentGreetingCardItem");
        } catch(Exception e) {
        	Log.e(TAG, e);
        }        
        try {
        	gccList = (List<GCCategory>) restoreMaps.get(KEY_PREFIX+"gccList");
        } catch(Exception e) {
        	Log.e(TAG, e);
        }        
        try {
        	designGCCategorys = (List<GCCategory>) restoreMaps.get(KEY_PREFIX+"designGCCategorys");
        } catch(Exception e) {
        	Log.e(TAG, e);
        }        
        try {
        	sSCategoryList = (List<SearchStarterCategory>) restoreMaps.get(KEY_PREFIX+"sSCategoryList");
        } catch(Exception e) {
        	Log.e(TAG, e);
        }        
    }

    
    @Override
	public void onPhotoDelete(PhotoInfo photo) {			
	}


	@Override
	public void startOver() {
    	if (gccList !=null)
    		gccList.clear();
    	if (designGCCategorys != null)
    		designGCCategorys.clear();


    	mCurrentGreetingCardItem = null;
	}
	
	/**
	 * Both branches drop the current item. Outside do-more mode, it also removes every
	 * greeting-card item through an iterator over the list getShoppingCartItems returns, so that
	 * list itself shrinks.
	 */
	public void startOverCurrentItem() {
		if (ShoppingCartManager.getInstance().isInDoMoreMode()) {
			mCurrentGreetingCardItem =null ;
		} else {
			mCurrentGreetingCardItem =null ;
			List<ShoppingCartItem> list=ShoppingCartManager.getInstance().getShoppingCartItems();
	    	Iterator<ShoppingCartItem> iterator = list.iterator();
	    	while(iterator.hasNext()) {
	    		ShoppingCartItem item = iterator.next();
	    		if (item instanceof GreetingCardItem) {
	    			iterator.remove();
	    		}
	    	}
		}
	}
	public List<GCCategory> getGccList() {
		return gccList;
	}

	public void setGccList(List<GCCategory> gccList) {
		this.gccList = gccList;
	}

	public List<GCCategory> getDesignGCCategorys() {
		return designGCCategorys;
	}

	public void setDesignGCCategorys(List<GCCategory> designGCCategorys) {
		this.designGCCategorys = designGCCategorys;
	}
	public List<SearchStarterCategory> getsSCategoryList() {
		return sSCategoryList;
	}
	public void setsSCategoryList(List<SearchStarterCategory> sSCategoryList) {
		this.sSCategoryList = sSCategoryList;
	}
	/**
	 * Orientation is decided from the first page alone: wider than tall means landscape. A square
	 * page, or null or empty pages, gives false.
	 */
	public boolean isGCLandScape(GreetingCard card) {
		boolean isLandScape = false;
		if(card.pages != null && card.pages.length > 0){
			GCPage page = card.pages[0];
			if(page.width > page.height)
				isLandScape = true;
		}
		return isLandScape;
	}

	/**
	 * Only exactly four pages counts as folded.
	 */
	public boolean isGCFolded(GreetingCard card) {
		boolean isFolded = false;
		if(card.maxNumberOfPages == 4){
			isFolded = true;
		}
		return isFolded;
	}
	
	/**
	 * One page gives 1 for landscape and 2 for portrait. Any other count, zero included, gives 3
	 * for landscape flat, 4 for portrait flat, 5 for landscape folded and 6 for portrait folded.
	 * For example, maxNumberOfPages 4 with a 500x700 first page is portrait and folded, so 6.
	 */
	public int getGCMode(GreetingCard card) {
		int mode = 1;
		if(card.maxNumberOfPages == 1){
			if(!isGCLandScape(card)) {
				mode = 2;
			} 
		} else {
			if(isGCLandScape(card)) {
				if(isGCFolded(card)) {
					mode = 5;
				} else {
					mode = 3;
				}
			} else {
				if(isGCFolded(card)) {
					mode = 6;
				} else {
					mode = 4;
				}
			}
		
		}
		return mode;
	}

	/**
	 * Builds baseURI + id + "/previewSampleText?maxWidth=W&maxHeight=H", then turns spaces into
	 * %20 before parsing. Width 300 and height 200 end in ?maxWidth=300&maxHeight=200. A null
	 * page, a blank id or a string URI rejects all give null.
	 */
	public URI getSampleTextURI(GCPage page, int width, int height) {
		URI pictureURI = null;
		if(page != null && !"".equals(page.id.trim())){
			try {
				String strUrl = page.baseURI + page.id + "/previewSampleText"
						+ "?maxWidth=" + width + "&maxHeight=" + height;					        
				strUrl = strUrl.replaceAll(" ", "%20");
				pictureURI = new URI(strUrl);
			} catch(URISyntaxException ex) {
			 
			}
		}		
		return pictureURI;
	}

    /**
     * Returns the position of the first page with that id. A null card, null pages or no match
     * gives -1. The id must not be null when pages exist.
     */
    public int getIndexByPageId(GreetingCard card, String id) {
    	if (card ==null) {
    		return -1;
    	}
    	if (card.pages != null) {
			for (int i=0; i<card.pages.length; i++) {
				GCPage tempPage = card.pages[i];
				if (id.equals(tempPage.id)) {
					return i;
				}
			}
		} 
    	return -1;
    }
    
    /**
     * Puts newPage in the slot of the page with the same id, holding the card's lock so other
     * locked scans never see a half-swapped card. newPage first takes over the old page's baseURI
     * and refresh counters. When isChange is set, the no-argument setPageRefresh then runs on top
     * of the copied counts. Returns false when the card is null or no page has that id. A current
     * item is required.
     */
    public boolean updatePageInCard(GCPage newPage, boolean isChange) {
    	GreetingCard currentCard = mCurrentGreetingCardItem.getmGreetingCard();
    	if (currentCard !=null) {   		
    		synchronized (currentCard) {
    			int index = getIndexByPageId(currentCard, newPage.id);
    			if (index != -1) {
    				GCPage oldPage = currentCard.pages[index];    				
    				newPage.baseURI = oldPage.baseURI;
    				int getMainRefreshCount = oldPage.getMainRefreshCount();
					int getMainRefreshSucCount = oldPage.getMainRefreshSucCount();
					newPage.setPageRefresh(getMainRefreshCount, getMainRefreshSucCount);
					if (isChange) {
						newPage.setPageRefresh();
					}
    				currentCard.pages[index] = newPage;
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    public void refreshSucPageInCard(String pageId, int refreshNum) {
    	GreetingCard currentCard = null;
    	if (mCurrentGreetingCardItem == null) {
    		currentCard = null;
    	} else {
    		currentCard = mCurrentGreetingCardItem.getmGreetingCard();
    	}
    	
    	if (currentCard !=null) {   		
    		synchronized (currentCard) {
    			int index = getIndexByPageId(currentCard, pageId);
    			if (index != -1) {
    				GCPage currentPage = currentCard.pages[index];    				
    			}
    		}
    	}
    }
    
    
	/**
	 * The name comes from the layer's contentId; for example, contentId 42 gives
	 * ".layer_cache_42.jpg".
	 */
	public static String getLayerImageCacheFileName(Layer layer) {
		return ".layer_cache_" + String.valueOf(layer.contentId) + ".jpg";
	}

	/**
	 * True only when every Image layer on every page has a non-empty contentId; a card with no
	 * image layers passes. No current item, no card or null pages give false. The scan holds the
	 * card lock and leaves both loops at the first empty image layer.
	 */
	public boolean isOkAddPhotosToCard() {
		boolean isOk = true;
		
		GreetingCard card = null;
		if (mCurrentGreetingCardItem==null) {
			card=null;
		} else {
			card = mCurrentGreetingCardItem.getmGreetingCard();
		}
		
		if(card==null) {
			isOk = false;
			return isOk;
		}
			else if(card.pages==null) {
			isOk = false;
			return isOk;
		} else {
			synchronized (card) {
				for (int i=0;i<card.pages.length ; i++) {
					GCPage page = card.pages[i];
					if(page!=null && page.layers != null){
						for(int j=0;j<page.layers.size();j++){
							GCLayer layer  = page.layers.get(j);
							if(layer!=null && layer.type!=null &&  "Image".equals(layer.type)){
								if (layer.contentId==null 
										|| (layer.contentId!=null && "".equals(layer.contentId))) {
									isOk = false;
									break;
								}
							}
						}
					}
					if (!isOk)
						break;
				}
			}
		}
		return isOk;
	}
	
	/**
	 * Returns the 1-based number of the first page holding a layer with a null or empty contentId.
	 * Layers of every type are checked, not only Image. All filled gives 0, and no card or no
	 * pages gives -1. For example, pages [filled, one empty layer] return 2.
	 */
	public int isOkAddPhotosToCardFristPage(){
		int result = -1;
		int index=0;
		GreetingCard card = null;		
		if (mCurrentGreetingCardItem==null) {
			card=null;
		} else {
			card = mCurrentGreetingCardItem.getmGreetingCard();
		}
		if(null!=card){
			if(null!=card.pages){
				for(GCPage page:card.pages){
					index++;
					if(null!=page.layers){
						for(GCLayer layer:page.layers){
							if(null==layer.contentId||layer.contentId.equals("")){								
								return index;								
							}
						}
					}
				}
				result=0;
			}
		}	
		
		return result;
	}
	
	/**
	 * Each TextBlock layer sets the flag, and a non-empty text clears it again, so the loop stops
	 * at the first missing or empty text. The result is true when any TextBlock layer lacks text.
	 * A null page, null layers or no TextBlock layers give false.
	 */
	public boolean isHaveNullTextLayer(GCPage page) {
		boolean isHave = false;
		if (page == null) {
			return isHave;
		}
		
		if (page.layers != null) {
			synchronized (page) {
				for (int i=0; i<page.layers.size(); i++) {
					GCLayer layer = page.layers.get(i);
					if(layer != null && layer.type != null && "TextBlock".equals(layer.type)){
						isHave = true;
						TextBlock tBlock = layer.getTextBlock();
						if (tBlock!=null && tBlock.text!=null 
								&& (!"".equals(tBlock.text))) {
							isHave = false;
						}
						if (isHave)
							break;
					}
				}
			}
		} 	
		return isHave;
	}
	
	/**
	 * Scans pages in order and returns the first Image layer whose contentId equals the given id.
	 * A null id, no current card or no match gives null.
	 */
	public GCLayer getLayerUseId(String iORId) {
		GreetingCard card = null;
		GCLayer layer = null;
		if (iORId == null) {
			return null;
		}
		
		if (mCurrentGreetingCardItem == null) {
			card = null;
		} else {
			card = mCurrentGreetingCardItem.getmGreetingCard();
		}
		
		if (card !=null && card.pages !=null) {
			for(int i = 0; i < card.pages.length; i++) {
				GCPage gcPage = card.pages[i];
				if (gcPage != null && gcPage.layers != null) {	
					for(int j = 0; j < gcPage.layers.size(); j++) {
						GCLayer gcLayer = gcPage.layers.get(j);
						if ((gcLayer != null)
								&& (gcLayer.type != null)
								&& ("Image".equals(gcLayer.type))
								&& (gcLayer.contentId != null)
								&& gcLayer.contentId.equals(iORId)) {
							layer = gcLayer;
							break;
						}
					}
					if (layer != null)
						break;
				}
			}
		}
		return layer;
	}
	
	/**
	 * Unlike updatePageInCard, this copies neither baseURI nor refresh counters and takes no lock.
	 * No match leaves the card unchanged. A current item and non-null page ids are needed.
	 */
	public void replaceCardPage(GCPage newPage) {
		GreetingCard card = mCurrentGreetingCardItem.getmGreetingCard();
		for (int i=0; i<card.pages.length; i++) {
			if (card.pages[i].id.equals(newPage.id)) {
				card.pages[i] = newPage;
				break;
			}
		}
	}

    /** The photos of the card being made. */
    @Override
    public List<PhotoInfo> getPhotosToUpload() {
        // The field is read once, so the null check and the copy both see the same item.
        GreetingCardItem item = mCurrentGreetingCardItem;
        // A fresh list, empty when no card is being made, so later changes to the selection list
        // do not alter what was handed out.
        return item == null ? new ArrayList<PhotoInfo>() : new ArrayList<PhotoInfo>(item.getSelectedPhotos());
    }
}
