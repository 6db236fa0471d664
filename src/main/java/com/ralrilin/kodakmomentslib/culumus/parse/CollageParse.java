/*
 * Turns collage JSON text into Collage and CollagePage beans. parseCollage unwraps the "Collage"
 * object and passes its "Page" object to the private page reader. That reader walks the "Layers"
 * array through parseCollageLayer and the "AlternateLayouts" array through parseAlternateLayout.
 * The public parseCollagePage(String) enters the same page reader from a body whose top-level key
 * is "Page". Most keys are read only when present, so absent ones leave the bean's defaults, and
 * "Data", motif and layout-style values go to inherited Parse helpers. A JSONException makes the
 * collage, the layer list and the string page reader return null, but a page object keeps whatever
 * it had filled in.
 */
package com.ralrilin.kodakmomentslib.culumus.parse;

import com.ralrilin.kodakmomentslib.culumus.bean.collage.AlternateLayout;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Element;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollageParse extends Parse {

	/**
	 * This function parses a string in JSON format and converts it into <b>Collage</b> object.
	 * 
	 * @param result a string in JSON format
	 * @return a <b>Collage</b> object
	 */
	public Collage parseCollage(String result) {
		Collage collage = null;
		try {
			collage = new Collage();
			JSONObject jsonDetail = new JSONObject(result);
			// getJSONObject throws when "Collage" is absent, so a body without that wrapper ends
			// in the catch and yields null.
			jsonDetail = jsonDetail.getJSONObject("Collage");
			
			if (jsonDetail.has("Id"))
				collage.id = jsonDetail.getString("Id");
			if (jsonDetail.has("ProductDescriptionBaseURI"))
				collage.productDescriptionBaseURI = jsonDetail.getString("ProductDescriptionBaseURI");
			if (jsonDetail.has("ProductDescriptionId"))
				collage.proDescId = jsonDetail.getString("ProductDescriptionId");
			// The page reader catches its own JSONException, so a broken page does not null the
			// collage; collage.page is left holding the fields read before the failure.
			if (jsonDetail.has("Page"))
				collage.page = parseCollagePage(jsonDetail.getJSONObject("Page"));
			if (jsonDetail.has("SuggestedCaptionVisibility"))
				collage.suggestedCaptionVisibility = jsonDetail.getBoolean("SuggestedCaptionVisibility");
			if (jsonDetail.has("CanSetTitle"))
				collage.canSetTitle = jsonDetail.getBoolean("CanSetTitle");
			if (jsonDetail.has("CanSetSubtitle"))
				collage.canSetSubtitle = jsonDetail.getBoolean("CanSetSubtitle");
			if (jsonDetail.has("CanSetAuthor"))
				collage.canSetAuthor = jsonDetail.getBoolean("CanSetAuthor");
			if (jsonDetail.has("canSetOrientation"))
				collage.canSetOrientation = jsonDetail.getBoolean("canSetOrientation");
			if (jsonDetail.has("AcceptsJournalInput"))
				collage.acceptsJournalInput = jsonDetail.getBoolean("AcceptsJournalInput");
			if (jsonDetail.has("Theme"))
				collage.theme = jsonDetail.getString("Theme");
			if (jsonDetail.has("MotifIdSelected"))
				collage.motifIdSelected = parseMotifIdSelected(jsonDetail.getJSONObject("MotifIdSelected"));
		} catch (JSONException e) {
			e.printStackTrace();
			// A collage that failed partway is discarded, so callers get null rather than a bean
			// with only some fields read.
			collage = null;
		}
		return collage;
	}

	/**
	 * Returns null only for a null argument; otherwise a page comes back even when parsing stops
	 * partway, with fields before the failing key set and later ones left at their defaults.
	 */
	private CollagePage parseCollagePage(JSONObject jsonPage) {
		CollagePage collagePage = null;
		if (jsonPage != null) {
			try {
				collagePage = new CollagePage();
				if (jsonPage.has("BaseURI"))
					collagePage.baseURI = jsonPage.getString("BaseURI");
				if (jsonPage.has("Id"))
					collagePage.id = jsonPage.getString("Id");
				if (jsonPage.has("SequenceNumber"))
					collagePage.sequenceNumber = jsonPage.getInt("SequenceNumber");
				if (jsonPage.has("PageType"))
					collagePage.pageType = jsonPage.getString("PageType");
				if (jsonPage.has("LayoutType"))
					collagePage.layoutType = jsonPage.getString("LayoutType");
				if (jsonPage.has("Width"))
					collagePage.width = (float) jsonPage.getDouble("Width");
				if (jsonPage.has("Height"))
					collagePage.height = (float) jsonPage.getDouble("Height");
				if (jsonPage.has("ThemeBackground"))
					collagePage.themeBackground = jsonPage.getString("ThemeBackground");
				if (jsonPage.has("BackgroundTint"))
					collagePage.backgroundThint = jsonPage.getString("BackgroundTint");
				if (jsonPage.has("BackgroundImageId"))
					collagePage.backgroundImageId = jsonPage.getString("BackgroundImageId");
				if (jsonPage.has("MinNumberOfImages"))
					collagePage.minNumberOfImages = jsonPage.getInt("MinNumberOfImages");
				if (jsonPage.has("MaxNumberOfImages"))
					collagePage.maxNumberOfImages = jsonPage.getInt("MaxNumberOfImages");
				if (jsonPage.has("Layers"))
					collagePage.layers = parseCollageLayer(jsonPage.getJSONArray("Layers"));
				// Margin sides are stored by index: 0 Top, 1 Left, 2 Bottom, 3 Right; a side
				// missing from the JSON keeps its existing value.
				if (jsonPage.has("Margin")) {
					JSONObject jsonMargin = jsonPage.getJSONObject("Margin");
					if (jsonMargin.has("Top"))
						collagePage.margin[0] = (float) jsonMargin.getDouble("Top");

					if (jsonMargin.has("Left"))
						collagePage.margin[1] = (float) jsonMargin.getDouble("Left");

					if (jsonMargin.has("Bottom"))
						collagePage.margin[2] = (float) jsonMargin.getDouble("Bottom");

					if (jsonMargin.has("Right"))
						collagePage.margin[3] = (float) jsonMargin.getDouble("Right");
				}

				if (jsonPage.has("LayoutStyleId"))
					collagePage.layoutStyle = parseLayoutStyle(jsonPage.getJSONObject("LayoutStyleId"));

				//alternate layouts information
				JSONArray jsAlternateLayouts = jsonPage.optJSONArray("AlternateLayouts");
				if (jsAlternateLayouts != null) {
					collagePage.alternateLayouts = new ArrayList<AlternateLayout>();
					for (int i = 0; i < jsAlternateLayouts.length(); i++) {
						// A non-object item makes getJSONObject throw, which ends the whole page
						// parse through the outer catch and leaves alternateLayouts with the
						// layouts read so far.
						AlternateLayout layout = parseAlternateLayout(jsAlternateLayouts.getJSONObject(i));
						collagePage.alternateLayouts.add(layout);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return collagePage;
	}

	/**
	 * Uses opt getters, so missing keys give defaults rather than exceptions: ContentId becomes an
	 * empty string, each location value becomes NaN and Angle becomes 0. The elements list is
	 * always created, so it is empty rather than null when "Elements" is absent.
	 */
	private AlternateLayout parseAlternateLayout(JSONObject jsLayout){
		AlternateLayout layout = new AlternateLayout();

		layout.layoutId = jsLayout.optString("LayoutId");

		layout.elements = new ArrayList<Element>();
		JSONArray jsElements = jsLayout.optJSONArray("Elements");
		if(jsElements!=null)
			for(int i=0;i<jsElements.length();i++) {
				Element element = new Element();
				// Only a non-object item can throw here, and then just that element is skipped;
				// the loop continues with the next index.
				try {
					element.contentId = jsElements.getJSONObject(i).optString("ContentId");
					JSONObject jsLocation = jsElements.getJSONObject(i).optJSONObject("Location");
					if (jsLocation != null) {
						element.location = new ROI();
						element.location.x = jsLocation.optDouble("X");
						element.location.y = jsLocation.optDouble("Y");
						element.location.w = jsLocation.optDouble("W");
						element.location.h = jsLocation.optDouble("H");
						element.location.ContainerW = jsLocation.optDouble("ContainerW");
						element.location.ContainerH = jsLocation.optDouble("ContainerH");
					}
					element.angle = jsElements.getJSONObject(i).optInt("Angle");

					layout.elements.add(element);
				}catch (JSONException e){
					e.printStackTrace();
				}
		}

		return layout;
	}

	/**
	 * This function parses a string in JSON format and converts it into <b>CollagePage</b> object.
	 * 
	 * @param result a string in JSON format
	 * @return a <b>CollagePage</b> object
	 */
	public CollagePage parseCollagePage(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("Page")) {
				return parseCollagePage(jsonObject.getJSONObject("Page"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null for a null array or when any layer fails; one bad layer discards them all, e.g.
	 * three layers where the second has a non-numeric "X" give null, not a list of two.
	 */
	private List<CollageLayer> parseCollageLayer(JSONArray jsonLayers) {
		List<CollageLayer> layers = null;
		if (jsonLayers != null) {
			try {
				layers = new ArrayList<CollageLayer>();
				for (int i = 0; i < jsonLayers.length(); i++) {
					JSONObject jsonLayer = jsonLayers.getJSONObject(i);
					CollageLayer layer = new CollageLayer();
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

					// Turning the "Data" array into layer data is left to the inherited parseData.
					if (jsonLayer.has("Data")) {
						JSONArray jsonData = jsonLayer.getJSONArray("Data");
						layer.data = parseData(jsonData);
					}
					layers.add(layer);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				layers = null;
			}
		}
		return layers;
	}
}
