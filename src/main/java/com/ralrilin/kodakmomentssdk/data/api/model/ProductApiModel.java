/*
 * Describes one catalog product as a nested description plus the highest and lowest unit prices.
 * The description holds the product's id, name, type, attributes, page size and default project
 * name. Both classes are plain beans with no-arg constructors and setters for data binding.
 */
package com.ralrilin.kodakmomentssdk.data.api.model;

import java.util.List;

public class ProductApiModel {

	private ProductDescriptionApiModel productDescription;
	private PriceApiModel maxUnitPrice;
	private PriceApiModel minUnitPrice;

	public ProductApiModel() {
    }

    public ProductDescriptionApiModel getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(ProductDescriptionApiModel productDescription) {
        this.productDescription = productDescription;
    }

    public PriceApiModel getMaxUnitPrice() {
        return maxUnitPrice;
    }

    public void setMaxUnitPrice(PriceApiModel maxUnitPrice) {
        this.maxUnitPrice = maxUnitPrice;
    }

    public PriceApiModel getMinUnitPrice() {
        return minUnitPrice;
    }

    public void setMinUnitPrice(PriceApiModel minUnitPrice) {
        this.minUnitPrice = minUnitPrice;
    }

    /**
     * The class is static so Jackson can construct it without an enclosing ProductApiModel
     * instance; a non-static inner class could not be built from JSON this way.
     */
    public static final class ProductDescriptionApiModel {

		private String id;
		private String name;
		/**
		 * Filled from the JSON strings gift or print through the names declared in
		 * ProductTypeApiModel.
		 */
		private ProductTypeApiModel type;
		private List<AttributeApiModel> attributes;
		/**
		 * These are primitive floats, so absent page sizes read as 0.0, and code that divides by
		 * them, for example for an aspect ratio, must handle that.
		 */
		private float pageWidth;
		private float pageHeight;
		private String defaultProjectName;

    	public ProductDescriptionApiModel() {
		}

		public final String getId() {
			return id;
		}

		public final void setId(String id) {
			this.id = id;
		}

		public final String getName() {
			return name;
		}

		public final void setName(String name) {
			this.name = name;
		}

		public final ProductTypeApiModel getType() {
			return type;
		}

		public final void setType(ProductTypeApiModel type) {
			this.type = type;
		}

		public final float getPageWidth() {
			return pageWidth;
		}

		public final void setPageWidth(float pageWidth) {
			this.pageWidth = pageWidth;
		}

		public final float getPageHeight() {
			return pageHeight;
		}

		public final void setPageHeight(float pageHeight) {
			this.pageHeight = pageHeight;
		}

		public final List<AttributeApiModel> getAttributes() {
			return attributes;
		}

		public final void setAttributes(List<AttributeApiModel> attributes) {
			this.attributes = attributes;
		}

		public final String getDefaultProjectName() {
			return defaultProjectName;
		}

		public final void setDefaultProjectName(String defaultProjectName) {
			this.defaultProjectName = defaultProjectName;
		}
	}
}
