/*
 * Keeps one shared instance that holds the photobook item being edited and a map of theme results,
 * and offers helpers over a Photobook's pages and layers. getInstance creates the instance lazily
 * and registers it with PictureUploadService, which can then ask getPhotosToUpload for the current
 * item's selected photos. Both fields are written out by saveGlobalVariables and read back by
 * restoreGlobalVariables under KEY_PREFIX keys, and startOver clears them for a new session.
 * Config helpers parse cached configs from shared preferences and drop entries that the loaded
 * catalogs lack, while page helpers group pages into two-slot spreads, find pages by id, layer or
 * type, and replace edited pages.
 */
package com.ralrilin.kodakmomentslib.manager;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.bean.items.ShoppingCartItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.parse.PhotobookParse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.interfaces.IGalleryInterface;
import com.ralrilin.kodakmomentslib.interfaces.IGeneralManager;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotobookManager implements IGeneralManager, IGalleryInterface, PictureUploadService.PhotoSource {

    private static PhotobookManager sInstance;

    /**
     * The item being edited; getCurrentPhotobook dereferences it, so setCurrentPhotobookItem must
     * be called first, and startOver resets it to null.
     */
    private PhotobookItem mCurrentPhotobookItem;

    private static final String KEY_PREFIX = "PhotobookManager_";

    /**
     * getThemesMap hands out this same map, not a copy, so callers' changes are what
     * saveGlobalVariables stores.
     */
    private HashMap<String, ThemeResults> mThemesMap = new HashMap<>();

    private PhotobookManager(){}

    public static PhotobookManager getInstance(){
        if(sInstance==null) {
            synchronized(CollageManager.class) {
                if(sInstance == null) {
                    sInstance = new PhotobookManager();
                    // Runs only when the instance is first built, so the manager is registered as
                    // an upload photo source once.
                    PictureUploadService.addPhotoSource(sInstance);
                }
            }
        }
        return sInstance;
    }

    public HashMap<String, ThemeResults> getThemesMap() {
        return mThemesMap;
    }

    public List<PhotobookConfig> getLocalConfigs(String key){
        String data = SharedPreferrenceUtil.getString(KM2Application.getInstance(),key);
        // An empty stored string means nothing is cached and null is returned; a parse failure is
        // logged and also yields null.
        if(!"".equals(data)){
            try{
                PhotobookParse parse = new PhotobookParse();
                return parse.parseConfigs(data);
            }catch(WebAPIException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The new list holds the same config objects as the argument, so entries removed below are
     * also gone from the caller's configs.
     */
    public List<PhotobookConfig> getconfigs(List<PhotobookConfig> mphotobookconfig){
        //create new object of list
        List<PhotobookConfig>newConfigs = new ArrayList<>();
        //adding all elements in the newly created list
        for(PhotobookConfig config:mphotobookconfig){
            newConfigs.add(config);
        }
        // Taking the list of catalogs from KM2Application class
        List<Catalog>catalogs = KM2Application.getInstance().getCatalogs();

        for(PhotobookConfig mconfig: newConfigs){
            //for each entries in the new list
            Iterator<PhotobookConfigEntry>iterator=mconfig.configData.entries.iterator();
            //iterate through catalog,check if available otherwise remove.
            while (iterator.hasNext()){
                PhotobookConfigEntry entry=iterator.next();
                // An entry is kept only if every catalog has a product entry for its identifier;
                // the first catalog that lacks it removes the entry, and with no catalogs nothing
                // is removed.
                for(Catalog cag:catalogs){
                    // if product entry is null ,entry is removed
                    if(cag.getProductEntry(entry.productIdentifier)==null){
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return newConfigs;
    }


    public PhotobookItem getCurrentPhotobookItem() {
        return mCurrentPhotobookItem;
    }

    public void setCurrentPhotobookItem(PhotobookItem currentPhotobookItem) {
        this.mCurrentPhotobookItem = currentPhotobookItem;
    }

    public List<PhotobookItem> getPhotobookItems(){
        List<ShoppingCartItem> list = ShoppingCartManager.getInstance().getShoppingCartItems();
        List<PhotobookItem> photoBookItems = new ArrayList<>();
        if(list!=null&&list.size()>0){
            for(ShoppingCartItem item:list){
                if(item instanceof PhotobookItem){
                    photoBookItems.add((PhotobookItem)item);
                }
            }
        }
        return photoBookItems;
    }

    public Photobook getCurrentPhotobook() {
        return getCurrentPhotobookItem().getPhotobook();
    }

    /**
     * Each array is a spread, slot 0 the left page and slot 1 the right, with null for an empty
     * side.
     */
    public List<PhotobookPage[]> getPageItems(Photobook photobook){
        int mSize;
        ArrayList<PhotobookPage[]> pageItems;
        PhotobookPage[]pageItem;
        if(photobook.isDuplex){
            // Duplex example with 6 pages: mSize is 4, giving [null,p0], [p1,p2], [p3,p4],
            // [p5,null].
            mSize = photobook.pages.size()/2+1;
            pageItems = new ArrayList<PhotobookPage[]>(mSize);
            for(int i = 0; i < mSize; i++){
                pageItem = new PhotobookPage[2];
                if(i == 0){
                    pageItem[1] = photobook.pages.get(0);
                }else if(i == mSize-1){
                    pageItem[0] = photobook.pages.get(i*2-1);
                }else{
                    pageItem[0] = photobook.pages.get(i*2-1);
                    pageItem[1] = photobook.pages.get(i*2);
                }
                pageItems.add(pageItem);
            }
        }else{
            // Single-sided example with 5 pages: mSize is 4, giving [null,p0], [p1,p2], [null,p3],
            // [p4,null]; with 3 pages the i==1 branch wins over the last-spread branch, giving
            // [null,p0], [p1,p2].
            mSize = photobook.pages.size() - 1;
            pageItems = new ArrayList<PhotobookPage[]>(mSize);
            for(int i = 0; i < mSize; i++){
                pageItem = new PhotobookPage[2];
                if(i == 0){
                    pageItem[1] = photobook.pages.get(0);
                }else if(i == 1){
                    pageItem[0] = photobook.pages.get(1);
                    pageItem[1] = photobook.pages.get(2);
                }else if(i == mSize -1){
                    pageItem[0] = photobook.pages.get(i+1);
                }else{
                    pageItem[1] = photobook.pages.get(i+1);
                }
                pageItems.add(pageItem);
            }
        }

        return pageItems;
    }

    /**
     * Linear search; returns -1 both for a null pageId and for an id no page has.
     */
    public int getIndexByPageId(Photobook photobook, String pageId){
        PhotobookPage tempPage;
        if(pageId != null){
            for(int i = 0; i < photobook.pages.size(); i++){
                tempPage = photobook.pages.get(i);
                if(pageId.equals(tempPage.id)){
                    return i;
                }
            }
        }

        return -1;
    }

    public boolean updatePageInPhotobook(Photobook photobook, PhotobookPage newPage){
        // Locks on the photobook so concurrent updates of the same book do not interleave the
        // lookup and the set.
        synchronized(photobook){
            boolean isSucceed = false;
            int index = getIndexByPageId(photobook, newPage.id);
            PhotobookPage oldPage;
            if(index != -1){
                oldPage = photobook.pages.get(index);
                // The replacement keeps the old page's baseURI, and a page id not in the book
                // leaves the book unchanged and returns false.
                newPage.baseURI = oldPage.baseURI;
                photobook.pages.set(index, newPage);
                isSucceed = true;
            }
            return isSucceed;
        }

    }

    public boolean isPageEditable(PhotobookPage page){
        if(page == null){
            return false;
        }
        // Type matching is case-insensitive; Standard and Title pages are always editable, Cover
        // and BackCover only when they have layers, and any other type or a null page is not.
        if("Standard".equalsIgnoreCase(page.pageType)){
            return true;
        }else if("Cover".equalsIgnoreCase(page.pageType)){
            return page.layers != null;
        }else if("BackCover".equalsIgnoreCase(page.pageType)){
            return page.layers != null;
        }else if("Title".equalsIgnoreCase(page.pageType)){
            return true;
        }

        return false;
    }

    public PhotobookPage getTitlePage(Photobook photobook){
        PhotobookPage page;
        for(Iterator<PhotobookPage> pageIterator = photobook.pages.iterator();pageIterator.hasNext();){
            page = pageIterator.next();
            if(isTitlePage(page)){
                return page;
            }
        }

        return null;
    }

    public boolean isTitlePage(PhotobookPage page){
        // Since && binds tighter than ||, this is Title, or Cover with layers; unlike
        // isPageEditable the comparison is case-sensitive.
        return "Title".equals(page.pageType) || "Cover".equals(page.pageType) && page.layers != null;
    }

    public ArrayList<PhotobookLayer> getImageLayers(Photobook book){
        ArrayList<PhotobookLayer> layerList = new ArrayList<>();
        PhotobookLayer layer;
        for(PhotobookPage page:book.pages){
            if(page.layers != null){
                for(Iterator<PhotobookLayer> layerIterator = page.layers.iterator();layerIterator.hasNext();){
                    layer = layerIterator.next();
                    // Only image layers that carry a content id are collected, in page order then
                    // layer order.
                    if(layer != null && "Image".equals(layer.type) && layer.contentId != null){
                        layerList.add(layer);
                    }
                }
            }
        }
        return layerList;
    }

    public int getImageadjustment(Photobook book){
        List<PhotobookPage> pages=book.pages;
        int imageadjustment=0 ;
        if(pages!=null&&pages.size()>0){
            for(PhotobookPage photobookPage:pages){
                String pageType=photobookPage.pageType;
                // Sums the minimum image counts of the Title, Cover and BackCover pages, for
                // example 1 on a Cover plus 1 on a Title gives 2.
                if(pageType.equalsIgnoreCase("Title")||pageType.equalsIgnoreCase("Cover")||pageType.equalsIgnoreCase("BackCover")){
                    imageadjustment+=photobookPage.minNumberOfImages;
                }
            }
        }
        return imageadjustment;
    }

    public boolean isCoverHollow(Photobook book){
        // Expects at least one page; the cover counts as hollow when the first page is neither a
        // Title nor a Cover with layers.
        if(isTitlePage(book.pages.get(0))){
            return false;
        }else{
            return true;
        }
    }

    public String getDefaultPhotobookAuthor(){
        String author = null;
        LocalCustomerInfo customerInfo = new LocalCustomerInfo(KM2Application.getInstance());

        if(customerInfo != null){
            String firstName = customerInfo.getCusFirstName();
            String lastName = customerInfo.getCusLastName();
            // Both names must be non-empty for an author to be built; otherwise the empty string
            // is returned instead of null.
            if(!"".equals(firstName) && !"".equals(lastName)){
                author = firstName + " " +lastName;
            }
        }
        if(author == null){
            author = "";
        }
        return author;
    }

    public PhotobookPage findPageByLayerId(Photobook book,String layerId){
        for(Iterator<PhotobookPage> pageIterator = book.pages.iterator();pageIterator.hasNext();){
            PhotobookPage page = pageIterator.next();
            if(page.layers == null){
                continue;
            }
            for(Iterator<PhotobookLayer> layerIterator = page.layers.iterator();layerIterator.hasNext();){
                PhotobookLayer layer = layerIterator.next();
                // Matches the given id against each layer's contentId and returns the first page
                // holding such a layer, or null.
                if(layerId.equals(layer.contentId)){
                    return page;
                }
            }

        }
        return null;
    }

    /**
     * Same search as getIndexByPageId, but the page and its id must be non-null.
     */
    public int getPagePostion(Photobook book ,PhotobookPage page){
        for(int i = 0 ; i < book.pages.size(); i++){
            if(page.id.equals(book.pages.get(i).id)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void saveGlobalVariables(Map<String, Serializable> saveMaps) {
        saveMaps.put(KEY_PREFIX + "mCurrentPhotobookItem", mCurrentPhotobookItem);
        saveMaps.put(KEY_PREFIX + "mThemesMap", mThemesMap);
    }

    @Override
    public void restoreGlobalVariables(Map<String, Serializable> restoreMaps) {
        try{
            // Each field is restored in its own try so a bad value for one does not stop the
            // other; a missing key sets the field to null.
            mCurrentPhotobookItem = (PhotobookItem)restoreMaps.get(KEY_PREFIX+"mCurrentPhotobookItem");
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            mThemesMap = (HashMap<String, ThemeResults>)restoreMaps.get(KEY_PREFIX+"mThemesMap");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void startOver() {
        // Both branches drop the current item; outside do-more mode every photobook item is also
        // removed, through the iterator, from the list the shopping cart manager returns.
        if(ShoppingCartManager.getInstance().isInDoMoreMode()){
            mCurrentPhotobookItem = null;
        }else{
            mCurrentPhotobookItem = null;
            List<ShoppingCartItem>list=ShoppingCartManager.getInstance().getShoppingCartItems();
            ShoppingCartItem item;
            for(Iterator<ShoppingCartItem> iterator = list.iterator();iterator.hasNext();){
                item = iterator.next();
                if(item instanceof PhotobookItem){
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onPhotoDelete(PhotoInfo photo) {

    }

    /** The photos of the book being made. */
    @Override
    public List<PhotoInfo> getPhotosToUpload() {
        // The field is read once so the null checks and the copy all use the same item, and a new
        // list is returned (empty when there is no item or no selection) so callers cannot change
        // the item's list.
        PhotobookItem item = mCurrentPhotobookItem;
        return item == null || item.getSelectedPhotos() == null ? new ArrayList<PhotoInfo>() : new ArrayList<PhotoInfo>(item.getSelectedPhotos());
    }
}
