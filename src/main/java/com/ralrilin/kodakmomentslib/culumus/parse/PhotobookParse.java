/*
 * Turns JSON response strings into photobook beans: configuration lists, a whole photobook, its
 * pages and the layers on a page. Public entry points take the raw response, build a JSONObject
 * and pass the relevant node to private or protected helpers, which walk down from book to pages
 * to layers; all but parseConfigs first pass the string to checkError. Book, page and layer fields
 * are copied only when their key is present, so absent keys leave the bean's own defaults. A
 * JSONException is printed and swallowed instead of rethrown, so callers get null or a partly
 * filled bean, depending on the level that caught it.
 */
package com.ralrilin.kodakmomentslib.culumus.parse;

import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfigData;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotobookParse extends Parse {

	/**
	 * <P>
	 * parse the json string of {@link PhotobookConfig}.
	 * @param result - json string.
	 */
	@Override
	public List<PhotobookConfig> parseConfigs(String result) throws WebAPIException {
		// Stays null when the text is not valid JSON or has no "Config" array. Once the list
		// exists, a failure partway through returns the configs parsed so far; for example, a bad
		// third element out of five leaves a list of two.
		List<PhotobookConfig> configs = null;
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray jsConfigs = obj.getJSONArray("Config");
			configs = new ArrayList<PhotobookConfig>();
			for (int i = 0; i < jsConfigs.length(); i++) {
				PhotobookConfig config = parsePhotobookConfig(jsConfigs.getJSONObject(i));
				configs.add(config);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return configs;
	}

	/**
	 * A missing ConfigID becomes "" through optString. ConfigData that is absent or not an object
	 * leaves configData untouched instead of throwing.
	 */
	private PhotobookConfig parsePhotobookConfig(JSONObject jsConfig) throws JSONException {
		PhotobookConfig config = new PhotobookConfig();
		config.id = jsConfig.optString("ConfigID");
		JSONObject jsData = jsConfig.optJSONObject("ConfigData");
		if (jsData != null) {
			config.configData = parseConfigData(jsData);
		}
		return config;
	}
	
	private PhotobookConfigData parseConfigData(JSONObject jsData) throws JSONException {
		PhotobookConfigData data = new PhotobookConfigData();
		data.id = jsData.optString("ID");
		// Without an "Entries" key, data.entries keeps whatever the bean sets by default.
		if (jsData.has("Entries")) {
			data.entries = parsePBConfigEntries(jsData.optJSONArray("Entries"));
		}
		return data;
	}

	private List<PhotobookConfigEntry> parsePBConfigEntries(JSONArray jsEntries) throws JSONException {
		List<PhotobookConfigEntry> entries =  new ArrayList<PhotobookConfigEntry>();
		for (int i = 0; i < jsEntries.length(); i++) {
			PhotobookConfigEntry entry = new PhotobookConfigEntry();
			JSONObject jsEntry = jsEntries.getJSONObject(i);
			entry.id = jsEntry.optString("ID");
			entry.localizedTitle =  jsEntry.optString("LocalizedTitle");
			entry.localizedSubtitle = jsEntry.optString("LocalizedSubtitle");
			entry.imageURL = jsEntry.optString("ImageURL");
			entry.productIdentifier = jsEntry.optString("ProductIdentifier");
			
			// Always given a fresh list, which is empty when ProductIdentifiers is absent or not
			// an array, so this field is never left null by this method.
			entry.productIdentifiers = new ArrayList<String>();
			JSONArray proIdt = jsEntry.optJSONArray("ProductIdentifiers");
			if (proIdt != null) {
				for (int j = 0; j < proIdt.length(); j++) {
					entry.productIdentifiers.add(proIdt.getString(j));
				}
			}
			
			// Nested entries go to parseConfigEntries from the superclass chain, not back into
			// this method, so only the top level is shaped as PhotobookConfigEntry here.
			if (jsEntry.has("Entries")) {
				entry.entries = parseConfigEntries(jsEntry.optJSONArray("Entries"));
			}
			entries.add(entry);
		}
		return entries;
	}

	/**
	 * @see #parsePhotobookPages(String)
	 */
	public Photobook parsePhotoBook(String result) throws WebAPIException {
		// Runs on the raw string before any JSON is built, so whatever it does with an error
		// response happens before parsing starts.
		checkError(result);
		Photobook photobook = null;
		try {
			JSONObject jsObj = new JSONObject(result);
			// A well-formed response without a "PhotoBook" object returns null without any
			// exception.
			if (jsObj.has("PhotoBook")) {
				JSONObject jsBook = jsObj.getJSONObject("PhotoBook");
				photobook = new Photobook();
				if (jsBook.has("Id")) {
					photobook.id = jsBook.getString("Id");
				}
				if (jsBook.has("ProductDescriptionId")) {
					photobook.proDescId = jsBook.getString("ProductDescriptionId");
				}
				if (jsBook.has("Theme")) {
					photobook.theme = jsBook.getString("Theme");
				}
				
				if (jsBook.has("Pages")) {
					JSONArray jsPages = jsBook.getJSONArray("Pages");
					// Uses the JSONArray overload. It returns null if any page element is not an
					// object, and the book keeps the rest of its fields.
					photobook.pages = parsePhotobookPages(jsPages);
				}
				if (jsBook.has("IsDuplex")) {
					photobook.isDuplex = jsBook.getBoolean("IsDuplex");
				}
				if (jsBook.has("MinNumberOfPages")) {
					photobook.minNumberOfPages = jsBook.getInt("MinNumberOfPages");
				}
				if (jsBook.has("MaxNumberOfPages")) {
					photobook.maxNumberOfPages = jsBook.getInt("MaxNumberOfPages");
				}
				if (jsBook.has("NumberOfPagesPerBaseBook")) {
					photobook.numberOfPagesPerBaseBook = jsBook.getInt("NumberOfPagesPerBaseBook");
				}
				if (jsBook.has("MinNumberOfImages")) {
					photobook.minNumberOfImages = jsBook.getInt("MinNumberOfImages");
				}
				if (jsBook.has("MaxNumberOfImages")) {
					photobook.maxNumberOfImages = jsBook.getInt("MaxNumberOfImages");
				}
				if (jsBook.has("MaxNumberOfImagesPerAddedPage")) {
					photobook.maxNumberOfImagesPerAddedPage = jsBook.getInt("MaxNumberOfImagesPerAddedPage");
				}
				if (jsBook.has("MaxNumberOfImagesPerBaseBook")) {
					photobook.maxNumberOfImagesPerBaseBook = jsBook.getInt("MaxNumberOfImagesPerBaseBook");
				}
				if (jsBook.has("IdealNumberOfImagesPerBaseBook")) {
					photobook.idealNumberOfImagesPerBaseBook = jsBook.getInt("IdealNumberOfImagesPerBaseBook");
				}
				if (jsBook.has("NumberOfImagesInBook")) {
					photobook.numberOfImagesInBook = jsBook.getInt("NumberOfImagesInBook");
				}
				if (jsBook.has("NumberOfUnassignedImages")) {
					photobook.numberOfUnassignedImages = jsBook.getInt("NumberOfUnassignedImages");
				}
				if (jsBook.has("SuggestedCaptionVisibility")) {
					photobook.suggestedCaptionVisibility = jsBook.getBoolean("SuggestedCaptionVisibility");
				}
				if (jsBook.has("SequenceNumberOfIconicPage")) {
					photobook.sequenceNumberOfIconicPage = jsBook.getInt("SequenceNumberOfIconicPage");
				}
				if (jsBook.has("CanSetTitle")) {
					photobook.canSetTitle = jsBook.getBoolean("CanSetTitle");
				}
				if (jsBook.has("CanSetSubtitle")) {
					photobook.canSetSubtitle = jsBook.getBoolean("CanSetSubtitle");
				}
				if (jsBook.has("CanSetAuthor")) {
					photobook.canSetAuthor = jsBook.getBoolean("CanSetAuthor");
				}
				if (jsBook.has("Title")) {
					photobook.title = jsBook.getString("Title");
				}
				if (jsBook.has("Subtitle")) {
					photobook.subTitle = jsBook.getString("Subtitle");
				}
				if (jsBook.has("Author")) {
					photobook.author = jsBook.getString("Author");
				}
				
				// Unlike the fields around it, this uses optString, so themeBackground is always
				// assigned and is "" when the key is missing.
				photobook.themeBackground = jsBook.optString("ThemeBackground");
				
				if (jsBook.has("BackgroundUserTint")) {
					photobook.backgroundUserTint = jsBook.getString("BackgroundUserTint");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any type mismatch discards the whole book. For example, "IsDuplex": "yes" makes
			// getBoolean throw, and the caller gets null instead of a partial book.
			photobook = null;
		}
		return photobook;
	}

	/**
	 * <P>
	 * parse json string of {@link PhotobookPage}.
	 * 
	 * @param result
	 */
	public List<PhotobookPage> parsePhotobookPages(String result) throws WebAPIException {
		checkError(result);
		List<PhotobookPage> pages = null;
		try {
			JSONObject jsObj = new JSONObject(result);
			if (jsObj.has("Pages")) {
				JSONArray jsPages = jsObj.getJSONArray("Pages");
				// Overload resolution on the JSONArray argument picks the private helper below,
				// not this method.
				pages = parsePhotobookPages(jsPages);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pages;
	}

	private List<PhotobookPage> parsePhotobookPages(JSONArray jsPages) {
		List<PhotobookPage> pages = new ArrayList<PhotobookPage>(); 
		try {
			for (int i = 0; i < jsPages.length(); i++) {
				PhotobookPage page= parsePhotobookPage(jsPages.getJSONObject(i));
				pages.add(page);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A single element that is not an object drops the whole list to null instead of
			// skipping that element.
			pages = null;
		}
		return pages;
	}
	
	/**
	 * <P>
	 * parse the json string of  {@link PhotobookPage}.
	 * @param result - json string.
	 */
	public PhotobookPage parsePhotobookPage(String result) throws WebAPIException{
		checkError(result);
		PhotobookPage page = null;
		try {
			JSONObject jsObj = new JSONObject(result);
			// Expects the page to sit under a "Page" wrapper. Without one, the result is null.
			if (jsObj.has("Page")) {
				JSONObject jsPage = jsObj.getJSONObject("Page");
				page = parsePhotobookPage(jsPage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return page;
	}
	
	private PhotobookPage parsePhotobookPage(JSONObject jsonPage) {
		PhotobookPage page = null;
		// A null node yields a null page. Any other node yields a non-null page, even when parsing
		// fails partway.
		if (jsonPage != null) {
			try {
				page = new PhotobookPage();
				if (jsonPage.has("BaseURI")) {
					page.baseURI = jsonPage.getString("BaseURI");
				}
				if (jsonPage.has("Id")) {
					page.id = jsonPage.getString("Id");
				}
				if (jsonPage.has("SequenceNumber")) {
					page.sequenceNumber = jsonPage.getInt("SequenceNumber");
				}
				if (jsonPage.has("PageType")) {
					page.pageType = jsonPage.getString("PageType");
				}
				if (jsonPage.has("LayoutType")) {
					page.layoutType = jsonPage.getString("LayoutType");
				}
				if (jsonPage.has("Width")) {
					// getDouble is narrowed to float, so very precise sizes lose digits.
					page.width = (float)jsonPage.getDouble("Width");
				}
				if (jsonPage.has("Height")) {
					page.height = (float)jsonPage.getDouble("Height");
				}
				if (jsonPage.has("MinNumberOfImages")) {
					// optInt falls back to 0 instead of throwing when the value is not a number,
					// unlike the getInt calls used for the book.
					page.minNumberOfImages = jsonPage.optInt("MinNumberOfImages");
				}
				if (jsonPage.has("MaxNumberOfImages")) {
					page.maxNumberOfImages = jsonPage.optInt("MaxNumberOfImages");
				}
				if (jsonPage.has("Layers")) {
					// maxNumberOfImages must be set above this call because it gates layer
					// parsing. If it is 0 or less, layers stays null even when "Layers" has
					// entries.
					page.layers = parsePhotobookLayers(jsonPage.getJSONArray("Layers"), page.maxNumberOfImages);
				}
				
				if (jsonPage.has("Margin")) {
					JSONObject jsonMargin = jsonPage.getJSONObject("Margin");
					if (jsonMargin.has("Top")) {
						// The margin array is indexed Top=0, Left=1, Bottom=2, Right=3. Code that
						// reads page.margin must use this order.
						page.margin[0] = (float)jsonMargin.getDouble("Top");
					}
					if (jsonMargin.has("Left")) {
						page.margin[1] = (float)jsonMargin.getDouble("Left");
					}
					if (jsonMargin.has("Bottom")) {
						page.margin[2] = (float)jsonMargin.getDouble("Bottom");
					}
					if (jsonMargin.has("Right")) {
						page.margin[3] = (float)jsonMargin.getDouble("Right");
					}
				}
				
				if (jsonPage.has("BackgroundImageBaseURI")) {
					page.backgroundImageBaseURI = jsonPage.getString("BackgroundImageBaseURI");
				}
				if (jsonPage.has("BackgroundImageId")) {
					page.backgroundImageId = jsonPage.getString("BackgroundImageId");
				}
				if (jsonPage.has("ThemeBackground")) {
					page.themeBackGround = jsonPage.getString("ThemeBackground");
				}
				if (jsonPage.has("BackgroundTint")) {
					page.backgroundTint = jsonPage.getString("BackgroundTint");
				}
				
				if (jsonPage.has("LayoutStyleId")) {
					// The "LayoutStyleId" value is read as an object, not a string, and is passed
					// whole to parseLayoutStyle.
					page.layoutStyle = parseLayoutStyle(jsonPage.getJSONObject("LayoutStyleId"));
				}
			} catch (JSONException e) {
				// The page built so far is still returned. For example, "Width": "abc" throws
				// here, leaving height, layers, margin, background and style at their defaults.
				e.printStackTrace();
			}
		}
		return page;
	}
	
	/**
	 * length only gates parsing, and the loop runs over the whole array. With length 2 and four
	 * layer objects, all four are parsed. A bad element makes the result null.
	 */
	protected List<PhotobookLayer> parsePhotobookLayers(JSONArray jsonLayers, int length) {
		List<PhotobookLayer> layers = null;
		if (jsonLayers != null && length > 0) {
			try {
				layers = new ArrayList<PhotobookLayer>(); 
				for (int i = 0; i < jsonLayers.length(); i++) {
					JSONObject jsonLayer = jsonLayers.getJSONObject(i);
					PhotobookLayer layer = parsePhotobookLayer(jsonLayer);
					layers.add(layer);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				layers = null;
			}
		}
		return layers;
	}
	
	public PhotobookLayer parsePhotobookLayer(String result) throws WebAPIException {
		checkError(result);
		PhotobookLayer layer = null;
		try {
			// The whole response is treated as the layer object itself, with no wrapper key,
			// unlike parsePhotobookPage(String).
			JSONObject jsonLayer = new JSONObject(result);
			layer = parsePhotobookLayer(jsonLayer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return layer;
	}
	
	protected PhotobookLayer parsePhotobookLayer(JSONObject jsonLayer) {
		PhotobookLayer layer = null;
		try {
			// Created before any key is read, so the caller gets a non-null, possibly partial
			// layer even after a JSONException.
			layer = new PhotobookLayer();
			if (jsonLayer.has("Type")) {
				layer.type = jsonLayer.getString("Type");
			}
			if (jsonLayer.has("Location")) {
				JSONObject jsonLocation = jsonLayer.getJSONObject("Location");
				// An ROI is attached only when "Location" exists. Any of X, Y, W, H, ContainerW or
				// ContainerH that is missing keeps the ROI default.
				ROI location = new ROI();
				if (jsonLocation.has("X")) {
					location.x = jsonLocation.getDouble("X");
					
				}
				if (jsonLocation.has("Y")) {
					location.y = jsonLocation.getDouble("Y");
				}
				if (jsonLocation.has("W")) {
					location.w = jsonLocation.getDouble("W");
				}
				if (jsonLocation.has("H")) {
					location.h = jsonLocation.getDouble("H");
				}
				if (jsonLocation.has("ContainerW")) {
					location.ContainerW = jsonLocation.getDouble("ContainerW");
				}
				if (jsonLocation.has("ContainerH")) {
					location.ContainerH = jsonLocation.getDouble("ContainerH");
				}
				layer.location = location;
			}
			if (jsonLayer.has("Angle")) {
				layer.angle = jsonLayer.getInt("Angle");
			}
			if (jsonLayer.has("Pinned")) {
				layer.pinned = jsonLayer.getBoolean("Pinned");
			}
			if (jsonLayer.has("ContentBaseURI")) {
				layer.contentBaseURI = jsonLayer.getString("ContentBaseURI");
			}
			if (jsonLayer.has("ContentId")) {
				layer.contentId = jsonLayer.getString("ContentId");
			}
			if (jsonLayer.has("Data")) {
				JSONArray jsonData = jsonLayer.getJSONArray("Data");
				// The "Data" array is converted by parseData from the superclass chain, and only
				// when the key is present.
				layer.data = parseData(jsonData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return layer;
	}
	
}
