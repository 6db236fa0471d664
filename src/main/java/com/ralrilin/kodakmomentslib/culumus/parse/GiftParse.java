/*
 * Reads gift JSON into beans along three paths. parseConfigs turns a "Config" array into gift
 * categories, descending through config data, config entries and gift entries. parseGift unwraps
 * "GiftingProduct" into a standard print whose page and layers come from parseGiftPage and the
 * overriding parseLayer. parsePreviewTemplateConfig reads the first "Config" item into template
 * groups with landscape and portrait orientations. The private config helpers let JSONException
 * rise to parseConfigs, while the page, layer and preview-config entry points catch it and keep
 * what they had read.
 */
package com.ralrilin.kodakmomentslib.culumus.parse;

import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig.PreviewTemplateConfigData;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig.Template;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig.TemplateData;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig.TemplateOrientation;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.Gift;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftConfigData;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftPage;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftStandardPrint;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftParse extends Parse {
	
	/**
	 * Returns null for unparseable text or a missing "Config" array; if a later item fails, the
	 * categories read before it are returned and the rest are dropped.
	 */
	@Override
	public List<GiftCategory> parseConfigs(String result) throws WebAPIException {
		List<GiftCategory> giftCategorys = null;
		try {
			JSONObject jsBody = new JSONObject(result);
			JSONArray jsConfigs = jsBody.getJSONArray("Config");
			giftCategorys = new ArrayList<GiftCategory>(1);
			GiftCategory giftCategory = null;
			for (int i = 0; i < jsConfigs.length(); i++) {
				giftCategory = parseGiftCategory(jsConfigs.getJSONObject(i));
				giftCategorys.add(giftCategory);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return giftCategorys;
	}

	/**
	 * configData stays unset when "ConfigData" is absent or not an object, since optJSONObject
	 * returns null in both cases; a missing "ConfigID" gives an empty id.
	 */
	private GiftCategory parseGiftCategory(JSONObject jsConfig) throws JSONException {
		GiftCategory giftCategory = new GiftCategory();
		giftCategory.id = jsConfig.optString("ConfigID");
		JSONObject jsData = jsConfig.optJSONObject("ConfigData");
		if (jsData != null)
			giftCategory.configData = parseConfigData(jsData);
		return giftCategory;
	}

	private GiftConfigData parseConfigData(JSONObject jsData) throws JSONException {
		GiftConfigData data = new GiftConfigData();
		data.id = jsData.optString("ID");
		if (jsData.has("Entries"))
			data.entries = parseGiftConfigEntries(jsData.optJSONArray("Entries"));

		return data;
	}

	/**
	 * Expects a non-null array; a non-object item throws JSONException, which propagates up to
	 * parseConfigs.
	 */
	private List<GiftConfigEntry> parseGiftConfigEntries(JSONArray jsEntries) throws JSONException {
		List<GiftConfigEntry> entries = new ArrayList<GiftConfigEntry>();
		for (int i = 0; i < jsEntries.length(); i++) {
			GiftConfigEntry entry = new GiftConfigEntry();
			JSONObject jsEntry = jsEntries.getJSONObject(i);
			entry.id = jsEntry.optString("ID");
			entry.title = jsEntry.optString("LocalizedTitle");
			// "Entries" is nested twice: at config-data level it lists config entries, and here it
			// lists the gift entries of one config entry.
			if (jsEntry.has("Entries"))
				entry.giftEntrys = parseEntries(jsEntry.optJSONArray("Entries"));
			entries.add(entry);
		}

		return entries;
	}

	private List<GiftEntry> parseEntries(JSONArray jsEntries) throws JSONException {
		List<GiftEntry> giftEntries = new ArrayList<GiftEntry>();
		for (int i = 0; i < jsEntries.length(); i++) {
			GiftEntry entry = new GiftEntry();
			JSONObject jsEntry = jsEntries.getJSONObject(i);
			entry.action = jsEntry.optString("Action");
			entry.imageURL = jsEntry.optString("ImageURL");
			entry.name = jsEntry.optString("Name");
			entry.localizedTitle = jsEntry.optString("LocalizedTitle");

			// productIdentifiers stays null when the key is absent and becomes an empty list for
			// an empty array.
			if (jsEntry.has("ProductIdentifiers")) {
				JSONArray arrBody = jsEntry.getJSONArray("ProductIdentifiers");
				entry.productIdentifiers = new ArrayList<String>();
				for (int m = 0; m < arrBody.length(); m++) {
					entry.productIdentifiers.add(arrBody.getString(m));
				}
			}
			giftEntries.add(entry);
		}

		return giftEntries;
	}
	
	/**
	 * Returns null when the text is not JSON or lacks "GiftingProduct"; the standard-print and
	 * page readers use opt getters or catch JSONException themselves, so their failures do not
	 * null the gift.
	 */
	public Gift parseGift(String result) {
		Gift gift = null;
		try {
			gift = new Gift();
			JSONObject jsonDetail = new JSONObject(result);
			jsonDetail = jsonDetail.getJSONObject("GiftingProduct");
			if (jsonDetail.has("ProductCreationServiceType"))
				gift.productCreationServiceType = jsonDetail.getString("ProductCreationServiceType");
			if (jsonDetail.has("StandardPrint"))
				gift.giftStandardPrint = parseGiftStandarPrint(jsonDetail.optJSONObject("StandardPrint"));
		} catch (JSONException e) {
			e.printStackTrace();
			gift = null;
		}
		return gift;
	}
	/**
	 * Checks has before each optString, so an absent key keeps the bean default instead of an
	 * empty string. The parsed page is stored as giftPage and also appended to giftPages, so both
	 * hold the same object.
	 */
	public GiftStandardPrint parseGiftStandarPrint(JSONObject jsData){
		GiftStandardPrint giftStandardPrint = new GiftStandardPrint();
		if(jsData.has("BaseURI"))
			giftStandardPrint.baseURI=jsData.optString("BaseURI");
		if(jsData.has("Id"))
			giftStandardPrint.id = jsData.optString("Id");
		if(jsData.has("ProductDescriptionBaseURI"))
			giftStandardPrint.productDescriptionBaseURI=jsData.optString("ProductDescriptionBaseURI");
		if(jsData.has("ProductDescriptionId"))
			giftStandardPrint.productDescriptionId=jsData.optString("ProductDescriptionId");
		if(jsData.has("Date"))
			giftStandardPrint.date=jsData.optString("Date");
		if(jsData.has("Page")){
			giftStandardPrint.giftPage = parseGiftPage(jsData.optJSONObject("Page"));
			giftStandardPrint.giftPages.add(giftStandardPrint.giftPage);
		}
		
		return giftStandardPrint;
		
	}

	/**
	 * Always returns a page object; for a null argument or a failure partway, only the fields read
	 * before that point are set. Margin indexes follow 0 Top, 1 Left, 2 Bottom, 3 Right.
	 */
	public GiftPage parseGiftPage(JSONObject jsonPage){
		GiftPage giftPage = new GiftPage();
		
		if(jsonPage!=null) {
			try {
				if (jsonPage.has("BaseURI"))
					giftPage.baseURI = jsonPage.getString("BaseURI");
				if (jsonPage.has("Id"))
					giftPage.id = jsonPage.getString("Id");
				if (jsonPage.has("SequenceNumber"))
					giftPage.sequenceNumber = jsonPage.getInt("SequenceNumber");
				if (jsonPage.has("Width"))
					giftPage.width = (float) jsonPage.getDouble("Width");
	
				if (jsonPage.has("Height"))
					giftPage.height = (float) jsonPage.getDouble("Height");
				// optInt after has turns a non-numeric value into 0 instead of throwing, unlike
				// the getInt used for SequenceNumber.
				if (jsonPage.has("MinNumberOfImages"))
					giftPage.minNumberOfImages = jsonPage.optInt("MinNumberOfImages");
				if (jsonPage.has("MaxNumberOfImages"))
					giftPage.maxNumberOfImages = jsonPage.optInt("MaxNumberOfImages");
				if (jsonPage.has("Layers"))
					giftPage.layers = parseGiftLayers(jsonPage.getJSONArray("Layers"));
				if (jsonPage.has("Margin")) {
					JSONObject jsonMargin = jsonPage.getJSONObject("Margin");
					if (jsonMargin.has("Top"))
						giftPage.margin[0] = (float) jsonMargin.getDouble("Top");

					if (jsonMargin.has("Left"))
						giftPage.margin[1] = (float) jsonMargin.getDouble("Left");

					if (jsonMargin.has("Bottom"))
						giftPage.margin[2] = (float) jsonMargin.getDouble("Bottom");

					if (jsonMargin.has("Right"))
						giftPage.margin[3] = (float) jsonMargin.getDouble("Right");
				}
			}catch (JSONException je){
				je.printStackTrace();
			}
		}
		return giftPage;
		
	}
	/**
	 * Bad items are skipped one at a time, so three items with a non-object second one yield two
	 * layers.
	 */
	public List<GiftLayer> parseGiftLayers(JSONArray jsEntries){
		List<GiftLayer> giftLayers = new ArrayList<GiftLayer>();
		JSONObject jsEntry;
		for( int i = 0;i<jsEntries.length(); i++ ) {
			try{
				jsEntry = jsEntries.getJSONObject(i);
				giftLayers.add(parseLayer(jsEntry));
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		
		return giftLayers;
	}
	/**
	 * Always returns a non-null layer, since it is created before anything can throw; fields read
	 * before a failing key stay set and later ones keep their defaults.
	 */
	@Override
	protected GiftLayer parseLayer(JSONObject jsonLayer){
		GiftLayer layer=null;
		try{
			layer = new GiftLayer();
			if (jsonLayer.has("Type"))
				layer.type = jsonLayer.getString("Type");
			if (jsonLayer.has("Location")) {
				JSONObject jsonLocation = jsonLayer.getJSONObject("Location");
				ROI location = new ROI();
				if (jsonLocation.has("X"))
					location.x = jsonLocation.getDouble("X");
				if (jsonLocation.has("Y"))
					location.y = jsonLocation.getDouble("Y");
				if (jsonLocation.has("W"))
					location.w = jsonLocation.getDouble("W");
				if (jsonLocation.has("H"))
					location.h = jsonLocation.getDouble("H");
				if (jsonLocation.has("ContainerW"))
					location.ContainerW = jsonLocation.getDouble("ContainerW");
				if (jsonLocation.has("ContainerH"))
					location.ContainerH = jsonLocation.getDouble("ContainerH");
				layer.location = location;
			}

			if (jsonLayer.has("Angle"))
				layer.angle = jsonLayer.getInt("Angle");
			if (jsonLayer.has("Pinned"))
				layer.pinned = jsonLayer.getBoolean("Pinned");
			if (jsonLayer.has("ContentBaseURI"))
				layer.contentBaseURI = jsonLayer.getString("ContentBaseURI");
			if (jsonLayer.has("ContentId"))
				layer.contentId = jsonLayer.getString("ContentId");

			if (jsonLayer.has("Data")) {
				JSONArray jsonData = jsonLayer.getJSONArray("Data");
				layer.data = parseData(jsonData);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return layer;
	}
	
	/**
	 * Always returns a config object and reads only the first "Config" element; if that element is
	 * missing nothing is set, and if its data fails, id and type are set while configData stays
	 * unset.
	 */
	public PreviewTemplateConfig parsePreviewTemplateConfig(String strConfig) throws WebAPIException{
		PreviewTemplateConfig config = new PreviewTemplateConfig();
		
		try{
			JSONObject jsConfig = new JSONObject(strConfig);
			JSONArray jsConfigs = jsConfig.getJSONArray("Config");
			jsConfig = jsConfigs.getJSONObject(0);
			
			config.id = jsConfig.optString("ConfigID");
			config.configType = jsConfig.optString("ConfigType");
			config.configData = parsePreviewTemplateConfigData(jsConfig.getJSONObject("ConfigData"));
			
		}catch(JSONException e){
			e.printStackTrace();
		}	
		
		return config;
	}
	
	public PreviewTemplateConfigData parsePreviewTemplateConfigData(
			JSONObject jsData) throws JSONException{
		PreviewTemplateConfigData data = new PreviewTemplateConfigData();
		data.id = jsData.optString("ID");
		
		// getJSONArray makes "TemplateGroups" required; its absence throws up to
		// parsePreviewTemplateConfig and leaves no groups.
		JSONArray jsGroups = jsData.getJSONArray("TemplateGroups");
		data.templateGroups = new ArrayList<Template>();
		for(int i=0; i<jsGroups.length(); i++){
			Template temp = parseTemplate(jsGroups.getJSONObject(i));
			data.templateGroups.add(temp);
		}
		
		return data;
	}

	public Template parseTemplate(JSONObject jsTemplate)
			throws JSONException{
		Template template = new Template();
		
		// optJSONArray gives null for a missing key, so the loop condition tests for null and
		// productIdentifiers ends up an empty list.
		JSONArray jsProInds = jsTemplate.optJSONArray("ProductIdentifiers");
		
		template.name = jsTemplate.optString("Name");
		template.productIdentifiers = new ArrayList<String>();
		int i;
		for(i=0;jsProInds!=null && i<jsProInds.length(); i++){
			template.productIdentifiers.add(jsProInds.getString(i));
		}
		
		// optDouble returns NaN for a missing or non-numeric key, and the float cast keeps NaN, so
		// absent sizes and margins read as NaN.
		template.productPageWidth = (float)jsTemplate.optDouble("ProductPageWidth");
		template.productPageHeight = (float)jsTemplate.optDouble("ProductPageHeight");
		
		template.marginTop = (float)jsTemplate.optDouble("MarginTop");
		template.marginBottom = (float)jsTemplate.optDouble("MarginBottom");
		template.marginLeft = (float)jsTemplate.optDouble("MarginLeft");
		template.marginRight = (float)jsTemplate.optDouble("MarginRight");

		JSONArray jsOri;
		// Landscape and Portrait lists stay null when their key is absent and are empty when the
		// array is.
		if(jsTemplate.has("Landscape")){
			jsOri = jsTemplate.getJSONArray("Landscape");
			template.landscape = new ArrayList<TemplateOrientation>();
			for(i=0; i<jsOri.length(); i++){
				TemplateOrientation tempOri = parseTemplateOrientation(jsOri.getJSONObject(i));
				template.landscape.add(tempOri);
			}
		}
		
		if(jsTemplate.has("Portrait")){
			jsOri = jsTemplate.getJSONArray("Portrait");
			template.portrait = new ArrayList<TemplateOrientation>();
			for(i=0; i<jsOri.length(); i++){
				TemplateOrientation tempOri = parseTemplateOrientation(jsOri.getJSONObject(i));
				template.portrait.add(tempOri);
			}
		}


		return template;
	}	
	
	public TemplateOrientation parseTemplateOrientation(JSONObject jsOri){
		TemplateOrientation ori = new TemplateOrientation();
		
		ori.imageURL = jsOri.optString("ImageURL");
		// parseTemplateData accepts the null that optJSONObject returns for a missing
		// "TemplateData", so templateData is never null.
		ori.templateData = parseTemplateData(jsOri.optJSONObject("TemplateData"));
		ori.name = jsOri.optString("Name");
		
		return ori;
	}
	
	/**
	 * Returns a default TemplateData for null input; for an object, each absent key becomes NaN
	 * through optDouble and the float cast.
	 */
	public TemplateData parseTemplateData(JSONObject jsData){
		TemplateData data = new TemplateData();
		
		if(jsData!=null){
			data.xcamera = (float)jsData.optDouble("xcamera");
			data.ycamera = (float)jsData.optDouble("ycamera");
			data.xposition = (float)jsData.optDouble("xposition");
			data.yposition = (float)jsData.optDouble("yposition");
			data.xscale = (float)jsData.optDouble("xscale");
			data.yscale = (float)jsData.optDouble("yscale");
			data.xperspective = (float)jsData.optDouble("xperspective");
			data.yperspective = (float)jsData.optDouble("yperspective");
		}
		
		return data;
	}
}
