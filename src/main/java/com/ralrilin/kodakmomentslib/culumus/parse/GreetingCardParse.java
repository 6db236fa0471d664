/*
 * Turns JSON response strings into greeting-card beans: search-starter categories, content
 * categories, a full greeting card and single pages. Each public method builds a JSONObject from
 * the raw string and hands sub-objects down to private helpers, from categories to starters and
 * from card to pages to layers and layer locations. The class declares no fields, so each parse
 * call stands alone. JSONExceptions are printed rather than thrown. Depending on where the failure
 * happens, callers get null, a partly filled object, or a list that is missing entries.
 */
package com.ralrilin.kodakmomentslib.culumus.parse;

import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarter;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarterCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetingCardParse extends Parse{
	/**
	 * parse ContentSearchStarterCategories
	 * @param result
	 * @return ContentSearchStarterCategory
	 */
	public List<SearchStarterCategory> parseSearchStarterCategories(String result) {
		// Stays null when the input is not valid JSON or the "ContentSearchStarterCategories"
		// array is absent. An empty array gives an empty list instead, so callers must tell null
		// from empty.
		List<SearchStarterCategory> searchStarterCategories = null;
		
		try {
			JSONObject js = new JSONObject(result);
			JSONArray jsCategories = js.optJSONArray("ContentSearchStarterCategories");
			if (jsCategories != null) {
				
				searchStarterCategories = new ArrayList<SearchStarterCategory>();
				for (int i = 0; i < jsCategories.length(); i++) {
					SearchStarterCategory category = parseSearchStarterCategory(jsCategories.getJSONObject(i));
					searchStarterCategories.add(category);
				}
			}
			
		} catch (JSONException e) {
			// A non-object element stops the loop, but the list built so far is still returned. If
			// the third element is bad, two categories come back.
			e.printStackTrace();
		}
		
		return searchStarterCategories;
	}
	
	/**
	 * A missing "Name" becomes an empty string through optString. A missing or non-array
	 * "SearchStarters" leaves searchStarters null rather than empty.
	 */
	private SearchStarterCategory parseSearchStarterCategory(JSONObject jsCategory) {
		SearchStarterCategory category = new SearchStarterCategory();
		category.name = jsCategory.optString("Name");
		
		category.searchStarters = parseSearchStarters(jsCategory.optJSONArray("SearchStarters"));
		
		return category;
	}
	
	private List<SearchStarter> parseSearchStarters(JSONArray jsStarters) {
		List<SearchStarter> starters = null;
		// Failures are caught per element here, unlike the category loop. A non-object entry is
		// skipped and later starters are still parsed, so [obj, 5, obj] yields two starters.
		if (jsStarters == null) {
			starters = null;
		}else{
			starters = new ArrayList<SearchStarter>();
			for (int i = 0; i < jsStarters.length(); i++) {
				try {
					SearchStarter starter = parseSearchStarter(jsStarters.getJSONObject(i));
					starters.add(starter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return starters;
	}
	
	/**
	 * Every field uses optString, so absent keys become empty strings. The roll-on and roll-off
	 * day values are kept as text, not numbers.
	 */
	private SearchStarter parseSearchStarter(JSONObject jsStarter) {
		SearchStarter starter = new SearchStarter();
		starter.name = jsStarter.optString("Name");
        starter.glyphUrl = jsStarter.optString("GlyphURL");
        starter.filters = jsStarter.optString("Filters");
        starter.language = jsStarter.optString("Language");
        starter.rollOnDayOfYear = jsStarter.optString("RollOnDayOfYear");
        starter.rollOffDayOfYear = jsStarter.optString("RollOffDayOfYear");
		
		return starter;
	}
	
	/**
	 * Needs both "ContentResults" and its "Contents" array, and returns null if either is missing.
	 * As with the search-starter parser, a non-object element ends the loop but keeps the
	 * categories already added.
	 */
	public List<GCCategory> parseGCCategory(String result) {
		List<GCCategory> contents = null;
		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject(result);
			if (jsObj.optJSONObject("ContentResults") != null) {
				//parse the contents object
				JSONArray jsContents = jsObj.optJSONObject("ContentResults").optJSONArray("Contents");
				if (jsContents != null) {
					contents = new ArrayList<GCCategory>();
					for (int i = 0; i < jsContents.length(); i++) {
						GCCategory content = parseContent(jsContents.getJSONObject(i));
						contents.add(content);
					}
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return contents;
	}
	
	/**
	 * Absent keys fall back to defaults: strings become "", and the numeric and boolean fields
	 * become 0 and false through optInt and optBoolean.
	 */
	private GCCategory parseContent(JSONObject jsContent) throws JSONException {
		GCCategory content = new GCCategory();
		content.baseURI = jsContent.optString("BaseURI");
		content.id = jsContent.optString("Id");
		content.localizedName = jsContent.optString("LocalizedName");
		content.usage = jsContent.optString("Usage");
		content.strClass = jsContent.optString("Class");
		content.vendor = jsContent.optString("Vendor");
		content.glyphURL = jsContent.optString("GlyphURL");
		content.numAssetGroups = jsContent.optInt("NumAssetGroups");
		content.bearsRoyalty = jsContent.optBoolean("BearsRoyalty");
		content.width = jsContent.optInt("Width");
		content.height = jsContent.optInt("Height");
		content.contentCount = jsContent.optInt("ContentCount");
		
		JSONArray jsIdentifiers = jsContent.optJSONArray("ProductIdentifiers");
		if (jsIdentifiers != null) {
			for (int i = 0; i < jsIdentifiers.length(); i++) {
				// Each identifier is stored through toString, so a numeric identifier 42 becomes
				// "42" and a JSON null becomes the text "null".
				content.productIdentifiers.add(jsIdentifiers.get(i).toString());
			}
		}
		
		return content;
	}
	
	public GreetingCard parseGreetingCard(String result){
		GreetingCard card;
		try {
			card = new GreetingCard();
			// getJSONObject throws when "GreetingCard" is missing, and the catch then makes the
			// whole result null. Each later field is guarded by has(), but its getter is strict. A
			// value that can't be converted, such as "IsDuplex": "maybe", throws and discards the
			// whole card, not just that field.
			JSONObject jsonDetail = new JSONObject(result).getJSONObject("GreetingCard");		
			if(jsonDetail.has("Id")){
				card.id = jsonDetail.getString("Id");		
			}
			if(jsonDetail.has("ProductDescriptionBaseURI")){
				card.productDescriptionBaseURI = jsonDetail.getString("ProductDescriptionBaseURI");
			}
			if(jsonDetail.has("ProductDescriptionId")){
				card.proDescId = jsonDetail.getString("ProductDescriptionId");
			}
			if(jsonDetail.has("Theme")){
				card.theme = jsonDetail.getString("Theme");
			}
			if(jsonDetail.has("Pages")){
				card.pages = parseGreetingCardPages(jsonDetail.getJSONArray("Pages"));
			}
			if(jsonDetail.has("IsDuplex")){
				card.isDuplex = jsonDetail.getBoolean("IsDuplex");
			}
			if(jsonDetail.has("MinNumberOfPages")){
				card.minNumberOfPages = jsonDetail.getInt("MinNumberOfPages");
			}
			if(jsonDetail.has("MaxNumberOfPages")){
				card.maxNumberOfPages = jsonDetail.getInt("MaxNumberOfPages");
			}
			if(jsonDetail.has("NumberOfPagesPerBaseCard")){
				card.numberOfPagesPerBaseCard = jsonDetail.getInt("NumberOfPagesPerBaseCard");
			}
			if(jsonDetail.has("MinNumberOfImages")){
				card.minNumberOfImages = jsonDetail.getInt("MinNumberOfImages");
			}
			if(jsonDetail.has("MaxNumberOfImages")){
				card.maxNumberOfImages = jsonDetail.getInt("MaxNumberOfImages");
			}
			// When the key is absent, the field keeps whatever GreetingCard sets by default. When
			// it is present as JSON null the field becomes null, and otherwise it becomes the
			// integer, so 4 gives Integer 4.
			if(jsonDetail.has("MaxNumberOfImagesPerAddedPage")){
				// a JSON null value reads back as the string "null"
				card.maxNumberOfImagesPerAddedPage = jsonDetail.getString("MaxNumberOfImagesPerAddedPage").toString().equals("null")?null:Integer.valueOf(jsonDetail.getInt("MaxNumberOfImagesPerAddedPage"));
			}
			if(jsonDetail.has("MaxNumberOfImagesPerBaseCard")){
				card.maxNumberOfImagesPerBaseCard = jsonDetail.getInt("MaxNumberOfImagesPerBaseCard");
			}
			if(jsonDetail.has("IdealNumberOfImagesPerBaseCard")){
				card.idealNumberOfImagesPerBaseCard = jsonDetail.getInt("IdealNumberOfImagesPerBaseCard");
			}
			if(jsonDetail.has("NumberOfImagesInCard")){
				card.numberOfImagesInCard = jsonDetail.getInt("NumberOfImagesInCard");
			}
			if(jsonDetail.has("NumberOfUnassignedImages")){
				// Same null handling as the per-added-page image count above.
				card.numberOfUnassignedImages =jsonDetail.getString("NumberOfUnassignedImages").toString().equals("null")?null:Integer.valueOf(jsonDetail.getInt("NumberOfUnassignedImages"));
			}
			if(jsonDetail.has("SuggestedCaptionVisibility")){
				card.suggestedCaptionVisibility =jsonDetail.getBoolean("SuggestedCaptionVisibility");
			}
			if(jsonDetail.has("CanSetTitle")){
				card.canSetTitle =jsonDetail.getBoolean("CanSetTitle");
			}
			if(jsonDetail.has("CanSetSubtitle")){
				card.canSetSubtitle =jsonDetail.getBoolean("CanSetSubtitle");
			}
			if(jsonDetail.has("CanSetAuthor")){
				card.canSetAuthor =jsonDetail.getBoolean("CanSetAuthor");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			card = null;
		}
		return card;
	}
	
	/**
	 * The array is sized to the JSON length. Only a non-object element can throw here, and it
	 * discards the whole array rather than leaving a null slot, because each page parse catches
	 * its own errors.
	 */
	private GCPage[] parseGreetingCardPages(JSONArray jsonPages){
		GCPage[] pages = null;
		if(jsonPages!=null){
			try {
				pages = new GCPage[jsonPages.length()];
				for(int i = 0;i<jsonPages.length();i++){
					JSONObject jsonPage = jsonPages.getJSONObject(i);
					GCPage page = parseGreetingCardPage(jsonPage);
					pages[i] = page;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pages = null;
			}
		}
		return pages;
	}
	
	/**
	 * Accepts either a wrapper {"Page": {...}} or the bare page object. Returns null on malformed
	 * JSON or when "Page" is not an object.
	 */
	public GCPage parseGreetingCardPage(String result){
		GCPage page;
		 

		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONObject needParse;
			if(jsonObj.has("Page")){
				needParse = jsonObj.getJSONObject("Page");
			}else{
				needParse = jsonObj;
			}
			page = parseGreetingCardPage(needParse);
		} catch (JSONException e) {
			e.printStackTrace();
			page = null;
		}
		
		return page;
	}
	
	/**
	 * Errors are caught inside, and page is not reset to null, unlike the callers. A bad "Width"
	 * therefore leaves BaseURI, Id and the type fields filled, while every later field keeps its
	 * default.
	 */
	private GCPage parseGreetingCardPage(JSONObject jsonPage){
		GCPage page = null;
		if(jsonPage!=null){
			try{
				page = new GCPage();
				if(jsonPage.has("BaseURI")){
					page.baseURI = jsonPage.getString("BaseURI");
				}
				if(jsonPage.has("Id")){
					page.id = jsonPage.getString("Id");
				}
				if(jsonPage.has("SequenceNumber")){
					page.sequenceNumber = jsonPage.getInt("SequenceNumber");
				}
				if(jsonPage.has("PageType")){
					page.pageType = jsonPage.getString("PageType");
				}
				if(jsonPage.has("LayoutType")){
					page.layoutType = jsonPage.getString("LayoutType");
				}
				if(jsonPage.has("Width")){
					// Width and height are read as doubles and narrowed to float.
					page.width = (float)jsonPage.getDouble("Width");
				}
				if(jsonPage.has("Height")){
					page.height = (float)jsonPage.getDouble("Height");
				}
				if(jsonPage.has("MinNumberOfImages")){
					page.minNumberOfImages = jsonPage.getInt("MinNumberOfImages");
				}
				if(jsonPage.has("MaxNumberOfImages")){
					page.maxNumberOfImages = jsonPage.getInt("MaxNumberOfImages");
				}

				if(jsonPage.has("Layers")){
					// A layer failure is turned into null layers inside the helper, so it does not
					// stop the margin from being read.
					page.layers = parseGreetingCardLayer(jsonPage.getJSONArray("Layers"));
				}
					
				if(jsonPage.has("Margin")){
					// Margin slots are 0 top, 1 left, 2 bottom, 3 right. A side missing from the
					// JSON leaves its slot unchanged.
					JSONObject jsonMargin = jsonPage.getJSONObject("Margin");
					if(jsonMargin.has("Top")){
						page.margin[0] = (float)jsonMargin.getDouble("Top");
					}
					if(jsonMargin.has("Left")){
						page.margin[1] = (float)jsonMargin.getDouble("Left");
					}
					if(jsonMargin.has("Bottom")){
						page.margin[2] = (float)jsonMargin.getDouble("Bottom");
					}		
					if(jsonMargin.has("Right")){
						page.margin[3] = (float)jsonMargin.getDouble("Right");
					}	
					
				}

				
				
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
			return page;
		}
	
	/**
	 * Any failing element discards the whole list by returning null. One malformed Location or
	 * Data entry drops every layer of the page.
	 */
	private List<GCLayer> parseGreetingCardLayer(JSONArray jsonLayers){
		List<GCLayer> layers = null;
		if(jsonLayers!=null){
			try{
				layers = new ArrayList<GCLayer>();
				for(int i = 0;i<jsonLayers.length();i++){
					JSONObject jsonLayer = jsonLayers.getJSONObject(i);
					GCLayer layer = new GCLayer();
					if(jsonLayer.has("Type")){
						layer.type = jsonLayer.getString("Type");						
					}
					if(jsonLayer.has("Location")){
						JSONObject jsonLocation = jsonLayer.getJSONObject("Location");
						// An ROI is created only when "Location" exists; otherwise layer.location
						// keeps its default. Each present coordinate and container size is read as
						// a double.
						ROI location = new ROI();
						if(jsonLocation.has("X")){
							location.x = jsonLocation.getDouble("X");
						}
						if(jsonLocation.has("Y")){
							location.y = jsonLocation.getDouble("Y");
						}
						if(jsonLocation.has("W")){
							location.w = jsonLocation.getDouble("W");
						}
						if(jsonLocation.has("H")){
							location.h = jsonLocation.getDouble("H");
						}
						if(jsonLocation.has("ContainerW")){
							location.ContainerW = jsonLocation.getDouble("ContainerW");
						}
						if(jsonLocation.has("ContainerH")){
							location.ContainerH = jsonLocation.getDouble("ContainerH");
						}
						layer.location = location;
					}
					if(jsonLayer.has("Angle")){
						// getInt truncates a fractional number, so an angle of 12.7 is stored as
						// 12.
						layer.angle = jsonLayer.getInt("Angle");
					}
					if(jsonLayer.has("Pinned")){
						layer.pinned = jsonLayer.getBoolean("Pinned");
					}
					if(jsonLayer.has("ContentBaseURI")){
						layer.contentBaseURI = jsonLayer.getString("ContentBaseURI");
					}
					if(jsonLayer.has("ContentId")){
						layer.contentId = jsonLayer.getString("ContentId");
					}
					if(jsonLayer.has("Data")){
						JSONArray jsonData = jsonLayer.getJSONArray("Data");
						// The "Data" array is handed to parseData whole. It must be an array, or
						// getJSONArray throws and the whole layer list is lost.
						layer.data = parseData(jsonData);
					}

					layers.add(layer);
				}
				
			}catch (JSONException e) {
				e.printStackTrace();
				layers = null;
			}
		}
		return layers;
	}

}
