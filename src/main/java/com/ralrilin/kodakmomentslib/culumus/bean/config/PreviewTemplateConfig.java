package com.ralrilin.kodakmomentslib.culumus.bean.config;

import java.io.Serializable;
import java.util.List;

public class PreviewTemplateConfig extends KMConfig {
	private static final long serialVersionUID = 1L;
	public static final String FLAG_CONFIG_TYPE = "ConfigType";
	/**
	 * Config Type
	 */
	public String configType = "";
	
	public PreviewTemplateConfigData configData;

	/**
	 * This class represents the preview template config data object
	 */
	public static class PreviewTemplateConfigData implements Serializable {
		private static final long serialVersionUID = 1L;
		public static final String FLAG_ID = "ID";
		public static final String FLAG_TEMPLATE_GROUPS = "TemplateGroups";
		public String id = "";
		public List<Template> templateGroups;
	}

	/**
	 * TemplateData class represents [TemplateData] object in our json config
	 * </br>
	 * this is our template data structure:
	 * "TemplateData":{
	 * 					"xcamera":0.5,
	 * 	 				"xperspective":0,
	 * 					"xposition":0.5,
	 * 					"xscale":0.5,
	 * 					"ycamera":0.5,
     *    				"yperspective":1,
     *    				"yposition":0.5,
     *    				"yscale":1
	 * }
	 */
	public static class TemplateData implements Serializable {
		private static final long serialVersionUID = 1L;
		public static final String FLAG_X_Camera = "xcamera";
		public static final String FLAG_X_Perspective = "xperspective";
		public static final String	FLAG_X_Position = "xposition";
		public static final String	FLAG_X_Scale = "xscale";
		public static final String	FLAG_Y_Camera = "ycamera";
		public static final String FLAG_Y_Perspective = "yperspective";
		public static final String	FLAG_Y_Position = "yposition";
		public static final String	FLAG_Y_Scale = "yscale";

		public float xcamera;
		public float xperspective;
		public float xposition;
		public float xscale;
		public float ycamera;
		public float yperspective;
		public float yposition;
		public float yscale;
	}

	/**
	 * TemplateOrientation class represents an entry of the [Landscape] or [Portrait] arrays in our Json config
	 */
	public static class TemplateOrientation implements Serializable {
		private static final long serialVersionUID = 1L;
		public static final String FLAG_Image_URL = "ImageURL";
		public static final String FLAG_Name = "Name";
		public static final String FLAG_Template_Data = "TemplateData";

		public String imageURL = "";
		public String name;
		public TemplateData templateData;

		/**
		 * @return the last path segment of the image url
		 */
		public String getCachedImageFileName() {
			String res = "";
			String[] paths = this.imageURL.split("/");
			if (paths.length > 0) {
				res = paths[paths.length - 1];
			}

			return res;
		}
	}
	/**
	 * Template class represents an entry of [TemplateGroups] in our Json config
	 */
	public static class Template implements Serializable {
		private static final long serialVersionUID = 1L;
		public static final String FLAG_Type_Landscape = "Landscape";
		public static final String FLAG_Type_Portrait = "Portrait";
		public static final String	FLAG_Margin_Bottom = "MarginBottom";
		public static final String FLAG_Margin_Left = "MarginLeft";
		public static final String	FLAG_Margin_Right = "MarginRight";
		public static final String	FLAG_Margin_Top = "MarginTop";
		public static final String	FLAG_Name = "Name";// Template Name
		public static final String	FLAG_Product_Page_Height = "ProductPageHeight";
		public static final String	FLAG_ProductPageWidth = "ProductPageWidth";
		public static final String FLAG_Product_Identifiers = "ProductIdentifiers";

		public String name = "";// template name
		public float marginBottom;
		public float marginLeft;
		public float marginRight;
		public float marginTop;
		/**
		 * Width and height feed the aspect ratio getters. Their order does not matter there,
		 * because max and min are taken.
		 */
		public float productPageHeight;
		public float productPageWidth;
		public List<String> productIdentifiers;
		public List<TemplateOrientation> landscape;
		public List<TemplateOrientation> portrait;
		
		/**
		 * @return aspect ratio of the page with its longer side as width
		 */
		public float getLandscapeAspectRatio() {
			// Example: an 8 x 10 page gives 10 / 8 = 1.25. If one side is zero the result is
			// Infinity, and if both are zero it is NaN.
			return Math.max(productPageWidth, productPageHeight) / Math.min(productPageWidth, productPageHeight);
		}
		
		/**
		 * @return aspect ratio of the page with its shorter side as width
		 */
		public float getPortraitAspectRatio() {
			// The same 8 x 10 page gives 0.8. If one side is zero the result is 0, and if both are
			// zero it is NaN.
			return Math.min(productPageWidth, productPageHeight) / Math.max(productPageWidth, productPageHeight);
		}

		/**
		 * check whether this is a landscape template orientation or not
		 */
		public boolean isLandscape(List<TemplateOrientation> orientation) {
			boolean res = false;
			
			// Compares references, not contents. Only the very list held in landscape matches, so
			// an equal copy returns false. A null argument never matches.
			if (this.landscape != null && this.landscape == orientation) {
				res = true;
			}
			
			return res;
		}
		
		public boolean isPortrait(List<TemplateOrientation> orientation) {
			boolean res = false;
			
			// Uses the same identity rule as isLandscape, checked against portrait.
			if (this.portrait != null && this.portrait == orientation) {
				res = true;
			}
			
			return res;
		}
		
		/**
		 * check if this template could have both orientation
		 */
		public boolean canRotate() {
			boolean res = false;
			
			// Only checks presence. Empty lists still count, so two empty orientation arrays still
			// allow rotation.
			if (this.landscape != null && this.portrait != null) {
				res = true;
			}
			
			return res;
		}
	}
}
