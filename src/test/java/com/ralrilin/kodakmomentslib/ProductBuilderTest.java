/*
 * Runs the collage, photo book, greeting card and gift flows end to end. Each test creates a
 * project through its API class and registers it with the matching singleton manager. It uploads
 * generated solid-color JPEGs, edits pages or layers, and then checks the server's answers, the
 * rendered previews and the cart subtotal. setUp clears every manager and the cart and loads the
 * US catalog, so no project carries over from an earlier test. The last test feeds the parsers
 * hand-written JSON and lets the web rule cut the next answers, checking the error codes that
 * follow.
 */
package com.ralrilin.kodakmomentslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.bean.items.GreetingCardItem;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.api.GiftAPI;
import com.ralrilin.kodakmomentslib.culumus.api.GreetingCardAPI;
import com.ralrilin.kodakmomentslib.culumus.api.PhotobookAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.Gift;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;
import com.ralrilin.kodakmomentslib.culumus.parse.CollageParse;
import com.ralrilin.kodakmomentslib.culumus.parse.GreetingCardParse;
import com.ralrilin.kodakmomentslib.culumus.parse.PhotobookParse;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.service.PictureUploadService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product builders (collage, photo book, greeting card, gift) through their APIs and managers, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductBuilderTest {
    /**
     * JUnit rule behind every web call in these tests; tests pick its country and, through
     * server(), can cut its next answers.
     */
    @Rule
    public final WebStandInRule web = new WebStandInRule();
    private KM2Application app;
    private GeneralAPI api;

    @Before
    public void setUp() throws Exception {
        app = KM2Application.getInstance();
        // The country is set before the API is built and the catalog requested, so the catalog
        // stored in the app is the US one that entry() reads.
        web.useCountry("US");
        api = new GeneralAPI(app);
        app.setCatalogs(api.getMSRPCatalog3Task("", "", ""));
        // The cart and the managers are singletons that outlive a test; clearing them keeps one
        // test's items out of another test's cart total.
        ShoppingCartManager.getInstance().startOver();
        CollageManager.getInstance().setCurrentCollageItem(null);
        PhotobookManager.getInstance().setCurrentPhotobookItem(null);
        GreetingCardManager.getInstance().setmCurrentGreetingCardItem(null);
        GiftManager.getInstance().startOver();
    }

    /**
     * Writes a 90x60 JPEG filled with one color to a new temp file and wraps it as a phone-album
     * photo in the print flow. The photo id is the temp file's name, which createTempFile makes
     * unique on each call. JPEG compression shifts colors slightly, which is why assertColor
     * allows a tolerance.
     */
    private static PhotoInfo photo(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = File.createTempFile("photo", ".jpg");
        ImageIO.write(image, "jpg", file);
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoId(file.getName());
        photo.setPhotoPath(file.getPath());
        photo.setPhotoSource(AppConstants.PhotoSource.PHONE_ALBUM);
        photo.setFlowType(AppConstants.FlowType.PRINT);
        return photo;
    }

    /**
     * Uploads a new photo of the given color and returns the id the server assigns to the image;
     * the product APIs take this id as content.
     */
    private String upload(int rgb) throws Exception {
        return api.uploadImageTask(photo(rgb), false, "").id;
    }

    private RssEntry entry(String id) {
        // Reads only the first catalog loaded in setUp, so it needs at least one catalog to be
        // present.
        return app.getCatalogs().get(0).getProductEntry(id);
    }

    private BufferedImage picture(String url) throws Exception {
        // ImageIO.read returns null for bytes it cannot decode, so a bad answer shows up later as
        // a failure at getRGB.
        return ImageIO.read(new ByteArrayInputStream(api.httpGetImageDataTask(url, "picture")));
    }

    private static void assertColor(int expected, int rgb) {
        // Checks the blue, green and red bytes (shifts 0, 8 and 16) separately, each within 40.
        // For example, expected 0xff0000 accepts 0xf00a05, since 0xf0 is 15 below 0xff and 0x0a
        // and 0x05 are within 40 of 0. The alpha byte is never compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(expected >> shift & 0xff, rgb >> shift & 0xff, 40);
        }
    }

    private double cartTotal() throws WebAPIException {
        // The server prices the cart as it stands; a project it considers unfinished comes back as
        // a WebAPIException carrying a code.
        return ShoppingCartManager.getInstance().updateCart(api).pricing.subTotal.price;
    }

    @Test
    public void collageTakesUploadedPhotosSwapsThemAndIsPricedWhenFinished() throws Exception {
        CollageAPI collageApi = new CollageAPI(app);
        Collage collage = collageApi.createCollageTask("collage-8x10", "", "", false);
        // A new 8x10 collage starts on the m-basic motif, and that motif's list holds two entries.
        assertEquals("m-basic", collage.motifIdSelected.id);
        assertEquals(2, collageApi.getMotifTask(collage.motifIdSelected.id).size());
        CollageItem item = CollageManager.getInstance().newCollageItem(collage, entry("collage-8x10"), null);
        CollageManager.getInstance().setCurrentCollageItem(item);
        item.setSelectedPhotos(new ArrayList<PhotoInfo>(Arrays.asList(photo(0xff0000), photo(0x0000ff))));

        // the upload service sends the collage's photos (the manager offers them)
        Robolectric.buildService(PictureUploadService.class).create().startCommand(0, 1);
        // Each photo is polled every 20 ms for up to 500 tries, about 10 s, until the service sets
        // its image resource. If it never does, reading id fails the test.
        List<String> ids = new ArrayList<String>();
        for (PhotoInfo p : item.getSelectedPhotos()) {
            for (int i = 0; i < 500 && p.getImageResource() == null; i++) {
                Thread.sleep(20);
            }
            ids.add(p.getImageResource().id);
        }
        // Only the first photo goes in, which leaves the collage below its minimum, so pricing
        // must refuse it.
        CollagePage page = collageApi.insertContentTask(collage.page.id, ids.subList(0, 1), true);
        ShoppingCartManager.getInstance().getShoppingCartItems().add(item);
        try {
            cartTotal();
            fail("a collage below its least number of photos is no finished product");
        } catch (WebAPIException e) {
            assertEquals("ProjectNotFinished", e.getCode());
        }
        // With the second photo in, the page offers three alternate layouts. Choosing "columns"
        // puts both photo layers at the same y, as the assert below checks.
        page = collageApi.insertContentTask(collage.page.id, ids.subList(1, 2), true);
        assertEquals(3, page.alternateLayouts.size());
        page = collageApi.setCollagePageLayoutTask(page.id, "columns", false);
        // The asserts that follow read collage.page rather than page, so they depend on this
        // update copying the new layout into the current collage.
        CollageManager.getInstance().updatePageInCollage(page, false, false);
        CollageLayer first = collage.page.layers.get(0);
        assertEquals(ids.get(0), first.contentId);
        assertEquals(first.location.y, collage.page.layers.get(1).location.y, 1e-9);

        String url = page.baseURI + page.id + "/preview";
        // Samples the center of the first layer, with the fractional location scaled by 60 pixels;
        // for example, x 0 and w 0.5 give (0 + 0.25) * 60 = 15.
        int x = (int) ((first.location.x + first.location.w / 2) * 60), y = (int) ((first.location.y + first.location.h / 2) * 60);
        assertColor(0xff0000, picture(url).getRGB(x, y));
        // The same pixel turns from red to blue, so the swap changed the rendered content and not
        // just the ids.
        collageApi.swapCollageContentTask(page.id, ids.get(0), ids.get(1), false);
        assertColor(0x0000ff, picture(url).getRGB(x, y));
        // With both photos placed, the collage is finished and prices at 4.99.
        assertEquals(4.99, cartTotal(), 1e-9);
    }

    @Test
    public void photobookIsBuiltTitledAndChargedForAddedPages() throws Exception {
        PhotobookAPI bookApi = new PhotobookAPI(app);
        Photobook book = bookApi.createPhotobookTask("photobook-8x8");
        PhotobookItem item = new PhotobookItem(book, entry("photobook-8x8"), new ArrayList<PhotoInfo>());
        PhotobookManager.getInstance().setCurrentPhotobookItem(item);
        // A freshly created 8x8 book reports a hollow cover and image adjustment 1.
        assertTrue(PhotobookManager.getInstance().isCoverHollow(book));
        assertEquals(1, PhotobookManager.getInstance().getImageadjustment(book));

        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            ids.add(upload(0x00ff00));
        }
        // The build answer is a new Photobook object, so it is put back into the item; the five
        // images fill page index 2 with four layers.
        book = bookApi.buildPhotobookTask(book.id, "", ids);
        item.setPhotobook(book);
        assertEquals(5, book.numberOfImagesInBook);
        assertEquals(4, book.pages.get(2).layers.size());
        PhotobookPage title = PhotobookManager.getInstance().getTitlePage(book);
        // The title page receives a clone of the first image rather than the uploaded id itself;
        // updatePageInPhotobook returns true once the book accepts the page.
        title = bookApi.addImageToPageTask(book.id, title, bookApi.cloneImageTask(ids.get(0)));
        assertTrue(PhotobookManager.getInstance().updatePageInPhotobook(book, title));

        // The title text is put into the page's first layer; the subtitle is left empty.
        title = bookApi.setAuthorTitleSubtitleTask(book.id, "Ann", "Summer", "");
        assertEquals("Summer", title.layers.get(0).getTextBlock().text);
        ShoppingCartManager.getInstance().getShoppingCartItems().add(item);
        assertEquals(19.99, cartTotal(), 1e-9);

        // Inserts an empty page after the last one and moves it to index 2. Its layers may be null
        // or empty, and the extra page adds 0.99 to the 19.99 base.
        String last = book.pages.get(book.pages.size() - 1).id;
        book = bookApi.insertPageWithContent2Task(book.id, last, new ArrayList<String>());
        book = bookApi.movePage2Task(book.id, book.pages.get(book.pages.size() - 1).id, book.pages.get(2).id);
        assertEquals(0, book.pages.get(2).layers == null ? 0 : book.pages.get(2).layers.size());
        assertEquals(19.99 + 0.99, cartTotal(), 1e-9);
        // Deleting the added page brings the book back to eight pages, its least count, so the
        // next deletion is refused with TooFewPages.
        book = bookApi.deletePhotobookPageTask(book.id, book.pages.get(2).id);
        assertEquals(8, book.pages.size());
        try {
            bookApi.deletePhotobookPageTask(book.id, book.pages.get(2).id);
            fail("the book cannot go below its least number of pages");
        } catch (WebAPIException e) {
            assertEquals("TooFewPages", e.getCode());
        }
    }

    @Test
    public void greetingCardFromAnOccasionsDesignTakesPhotosAndText() throws Exception {
        GreetingCardAPI cardApi = new GreetingCardAPI(app);
        GreetingCardManager manager = GreetingCardManager.getInstance();
        // Loads the 5x7 card themes. The first category's first search starter supplies the
        // filters that list the designs, and the first design is balloons.
        manager.createGreetingCardThemes("card-5x7");
        assertEquals(2, manager.getsSCategoryList().get(0).searchStarters.size());
        List<GCCategory> designs = cardApi.getGreetingCardsForCategoryTask("app", manager.getsSCategoryList().get(0).searchStarters.get(0).filters);
        assertEquals("design-balloons", designs.get(0).id);
        // The design's catalog entry provides the product description id that card creation needs.
        RssEntry entry = manager.getGreetingCardEntryByDesign(designs.get(0));

        GreetingCard card = cardApi.createGreetingCardTask(designs.get(0).id, entry.proDescription.id);
        GreetingCardItem item = new GreetingCardItem(card, entry, 1);
        manager.setmCurrentGreetingCardItem(item);
        // Before any photo, the new card is in mode 3, refuses photos as done, and its front page
        // still has an empty text layer.
        assertEquals(3, manager.getGCMode(card));
        assertFalse(manager.isOkAddPhotosToCard());
        assertTrue(manager.isHaveNullTextLayer(card.pages[0]));

        String image = upload(0xffff00);
        // The image goes into layer 0 of the front page; updating the card bumps the page's main
        // refresh count to 1 and makes the photo check pass.
        GCPage front = cardApi.addImageToCardTask(card.pages[0].id, 0, image);
        assertTrue(manager.updatePageInCard(front, true));
        assertEquals(1, card.pages[0].getMainRefreshCount());
        assertTrue(manager.isOkAddPhotosToCard());
        assertEquals(image, manager.getLayerUseId(image).contentId);

        // Layer 1 is the text layer with sample text. Its block is edited locally, sent through
        // the general API, and the answer copied back into the layer. A fresh layout call then
        // shows the new text, so the change reached the server.
        GCLayer textLayer = card.pages[0].layers.get(1);
        TextBlock block = textLayer.getTextBlock();
        assertEquals("Happy Birthday", block.sampleText);
        block.text = "Dear Ann";
        block.font.size = 30;
        TextBlock set = api.updateTextBlockTask(block);
        textLayer.updateTextBlockData(set);
        assertFalse(manager.isHaveNullTextLayer(card.pages[0]));
        assertEquals("Dear Ann", cardApi.layoutCardPageTask(front.id).layers.get(1).getTextBlock().text);

        // Removing the image leaves layer 0's contentId as an empty string, not null.
        front = cardApi.deleteImageFromCardTask(front.id, image);
        assertEquals("", front.layers.get(0).contentId);
    }

    @Test
    public void giftIsMadeFromItsPhotoWithTheCropRegion() throws Exception {
        GiftManager manager = GiftManager.getInstance();
        GiftItem item = new GiftItem(entry("gift-mug"), null, null);
        manager.setCurrentGiftItem(item);
        // One selected photo means exactly one photo waiting to upload.
        item.setSelectedPhotos(Arrays.asList(photo(0xff00ff)));
        assertEquals(1, manager.getPhotosToUpload().size());
        String id = upload(0xff00ff);
        // Crop region covering the left half: width 0.5 and full height in a 1x1 container, with x
        // and y left unset.
        ROI half = new ROI();
        half.w = 0.5;
        half.h = 1;
        half.ContainerW = 1;
        half.ContainerH = 1;
        api.setCropTask(id, half);

        // The gift is built from the cropped upload, and the crop width of 0.5 is carried into its
        // standard print.
        Gift gift = new GiftAPI(app).createGiftTask(Arrays.asList(id), item.getGiftProductDescriptionId());
        item.setGift(gift);
        assertEquals(0.5, gift.giftStandardPrint.getRoi().w, 1e-9);
        assertEquals(gift.giftStandardPrint.id, item.getContentId());
        BufferedImage mug = picture(item.thumbUri() + item.thumbContentId() + "/preview");
        // The pixel at (240, 90) of the mug preview must show the photo's magenta.
        assertColor(0xff00ff, mug.getRGB(240, 90));
        ShoppingCartManager.getInstance().getShoppingCartItems().add(item);
        // A mug with its photo prices at 12.99.
        assertEquals(12.99, cartTotal(), 1e-9);
    }

    @Test
    public void parsersKeepPagesWithoutLayersAndRefuseBadAnswers() throws Exception {
        // A page answer without a Layers key parses with null layers.
        assertNull(new CollageParse().parseCollagePage("{\"Page\":{\"Id\":\"p1\"}}").layers);
        // a photo book page that takes no images has no layers, whatever the answer lists
        PhotobookPage cover = new PhotobookParse().parsePhotobookPage(
                "{\"Page\":{\"Id\":\"c\",\"PageType\":\"Cover\",\"MaxNumberOfImages\":0,\"Layers\":[{\"Type\":\"Image\"}]}}");
        // A cover that takes zero images drops the listed image layer and is not editable.
        assertNull(cover.layers);
        assertFalse(PhotobookManager.getInstance().isPageEditable(cover));
        // An explicit empty Layers array gives an empty list, not null.
        GCPage bare = new GreetingCardParse().parseGreetingCardPage("{\"Id\":\"g\",\"Layers\":[]}");
        assertEquals(0, bare.layers.size());
        // Truncated JSON yields null rather than an exception.
        assertNull(new GreetingCardParse().parseGreetingCard("{\"GreetingCard\":"));

        // layer values: a region becomes a ROI, items that are no object are skipped
        JSONArray values = new JSONArray("[{\"Name\":\"CropRegion\",\"ValueType\":\"ROIVal\",\"Value\":{\"X\":0.25,\"W\":0.5}},7,"
                + "{\"Name\":\"IsAppendable\",\"Value\":true}]");
        // The bare 7 is skipped, so index 1 is the IsAppendable entry, parsed to Boolean TRUE.
        assertEquals(0.5, ((ROI) new CollageParse().parseData(values).get(0).value).w, 1e-9);
        assertEquals(Boolean.TRUE, new CollageParse().parseData(values).get(1).value);

        CollageAPI collageApi = new CollageAPI(app);
        String id = collageApi.createCollageTask("collage-8x10", "", "", false).id;
        // The web rule cuts the next three answers, so reading the collage back fails with
        // MALFORMED.
        web.server().breakNextAnswers(3);
        try {
            collageApi.getCollageTask(id, false);
            fail("a cut answer is no collage");
        } catch (WebAPIException e) {
            assertEquals("MALFORMED", e.getCode());
        }
        try {
            // A print product id is refused by the collage service with NotBuildable.
            collageApi.createCollageTask("print-4x6", "", "", false);
            fail("prints are not made by the collage service");
        } catch (WebAPIException e) {
            assertEquals("NotBuildable", e.getCode());
        }
    }
}
