/*
 * Models a saved order as a tree of serializable plain-data classes. The outer object holds order
 * attributes plus a Header and a Body. The header carries the source service with its Locale and
 * Application. The body carries order properties and lists of addresses, assets and order lines,
 * and each line lists asset items with optional lab cropping. Parts refer to addresses and assets
 * by ID strings, not object links. Each class has only public fields and string tag constants,
 * with no methods, so callers fill and read fields directly.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart;

import java.io.Serializable;
import java.util.List;

public class SavedOrder implements Serializable {

	/**
	 * Fixed at 1L. The outer class and each nested class declare their own, and changing one stops
	 * earlier serialized data of that class from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	public static final String TAG_ORDER = "Order";
	public static final String TAG_VERSION = "version";
	public static final String TAG_TYPE = "type";
	public static final String TAG_DATE = "date";
	public static final String TAG_ID = "ID";

	public Header header;
	public Body body;
	/**
	 * version, type and id start as empty strings while date starts null, so code reading a
	 * freshly built order must allow for a null date.
	 */
	public String version = "";
	public String type = "";
	public String date;
	public String id = "";



	/**
	 * Because this nested class is named Locale, the simple name Locale anywhere inside SavedOrder
	 * means this class, not java.util.Locale; SourceService and Address both use it.
	 */
	public static class Locale implements Serializable{

		private static final long serialVersionUID = 1L;
		public static final String TAG_LOCALE = "Locale";
		public static final String TAG_LANGUAGE = "language";
		public static final String TAG_COUNTRY = "country";

		public String language;
		public String country;



	}

	public static class Application implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_APPLICATION = "Application";
		public static final String TAG_NAME = "Name";
		/**
		 * Capitalised here while the outer TAG_VERSION is lowercase, so the two are distinct
		 * strings under case-sensitive comparison.
		 */
		public static final String TAG_VERSION = "Version";

		public String name;
		public String version;

	}

	/**
	 * Groups a net ID with a Locale and an Application, both null until assigned.
	 */
	public static class SourceService implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_SOURCE_SERVICE = "SourceService";
		public static final String TAG_NET_ID = "netId";

		public String netId;
		public Locale locale;
		public Application application;

	}

	public static class Header implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_HEADER = "Header";

		public SourceService sourceService;
	}

	/**
	 * All six detail objects start null, so each must be created before its fields are set.
	 */
	public static class OrderProperties implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_ORDER_PROPERTIES = "OrderProperties";

		public ConsumerDetails consumerDetails;
		public VendorDetails vendorDetails;
		public DeliveryDetails deliveryDetails;
		public PaymentDetails paymentDetails;
		public FulfillmentOptions fulfillmentOptions;
		public Pricing pricing;
	}

	public static class Address implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_ADDRESS = "Address";
		public static final String TAG_ADDRESS_ID = "AddressID";
		public static final String TAG_NAME = "Name";
		public static final String TAG_ADDRESS_1 = "Address1";
		public static final String TAG_CITY = "City";
		public static final String TAG_ZIP_CODE = "ZipCode";

		/**
		 * ConsumerDetails and DeliveryItem hold address IDs as plain strings rather than
		 * references, so nothing here keeps them matching this field.
		 */
		public String addressID;
		public String name;
		public String address1;
		public String city;
		public String zipCode;
		public Locale locale;
	}

	public static class OrderLine implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_ORDER_LINE = "OrderLine";
		public static final String TAG_ORDER_LINE_ID = "OrderLineID";
		public static final String TAG_PRODUCT_CODE = "ProductCode";
		public static final String TAG_PRODUCT_TYPE = "ProductType";
		public static final String TAG_PRODUCT_CODE_DESCRIPTION = "Description";
		public static final String TAG_QUANTITY = "Quantity";

		public String orderLineID;
		public String productCode;
		public String productType;
		public String productCodeDescription;
		/**
		 * Primitive int, so an unset quantity reads as 0 rather than null.
		 */
		public int quantity;
		/**
		 * An asset item carries only an asset ID and optional cropping; the asset type is held by
		 * Asset, which has the same ID field.
		 */
		public List<AssetItem> assetItems;

	}


	public static class Pricing implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_PRICING = "Pricing";
		public static final String TAG_CURRENCY = "currency";
		public static final String TAG_TOTAL = "Total";
		public String currency;
		/**
		 * Held as an int beside a separate currency string, so fractional amounts cannot be stored
		 * directly.
		 */
		public int total;

	}

	public static class FulfillmentOptions implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_FULFILLMENT_OPTIONS = "FulfillmentOptions";
		public static final String TAG_IMAGE_ENHANCEMENT =  "ImageEnhancement";
		public static final String TAG_FIT_OR_FILL = "FitOrFill";

		/**
		 * A primitive boolean, so it reads false when never set.
		 */
		public boolean imageEnhancement;
		public String fitOrFill;

	}

	public static class VendorDetails implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_VENDOR_DETAILS = "VendorDetails";
		public static final String TAG_VENDOR_ID = "VendorID";
		public static final String TAG_VENDOR_ORDER_ID = "VendorOrderID";

		public String vendorID;
		public String vendorOrderID;

	}

	public static class ConsumerDetails implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_CONSUMER_DETAILS = "ConsumerDetails";
		public static final String TAG_CONSUMER_ID = "ConsumerID";
		public static final String TAG_CONSUMER_ADDRESS_ID = "ConsumerAddressID";

		public String consumerID;
		public String consumerAddressID;

	}

	public static class Asset implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_ASSET = "Asset";
		public static final String TAG_ASSET_ID = "AssetID";
		public static final String TAG_TYPE_OF_ASSET = "TypeOfAsset";

		public String assetID;
		public String typeOfAsset;


	}

	public static class DeliveryItem implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_DELIVERY_ITEM = "DeliveryItem";
		public static final String TAG_DELIVERY_ITEM_ID = "DeliveryItemID";
		public static final String TAG_DELIVERY_METHOD = "DeliveryMethod";
		public static final String TAG_DELIVERY_ADDRESS_ID = "DeliveryAddressID";

		public String deliveryItemID;
		public String deliveryMethod;
		public String deliveryAddressID;


	}

	public static class PaymentDetails implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_PAYMENT_DETAILS = "PaymentDetails";
		public static final String TAG_PAYMENT_METHOD = "PaymentMethod";

		public String paymentMethod;


	}

	public static class AssetItem implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_ASSET_ITEM = "AssetItem";
		/**
		 * Same string as Asset.TAG_ASSET_ID, so both classes name their asset ID field
		 * identically.
		 */
		public static final String TAG_ASSET_ID = "AssetID";

		public String assetID;
		public AssetLabCropping assetLabCropping;

	}

	public static class DeliveryDetails implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_DELIVERY_DETAILS = "DeliveryDetails";

		/**
		 * Starts null rather than empty, so callers must create the list before adding delivery
		 * items.
		 */
		public List<DeliveryItem> deliveryItems;

	}

	/**
	 * These lists are typed only as List, so Java serialization succeeds only if the concrete list
	 * assigned, such as ArrayList, is itself serializable; every element class here implements
	 * Serializable.
	 */
	public static class Body implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_BODY = "Body";
		public static final String TAG_ADDRESS_LIST = "AddressList";
		public static final String TAG_ASSET_LIST = "AssetList";
		public static final String TAG_ORDER_LINE_LIST = "OrderLineList";

		public OrderProperties orderProperties;
		public List<Address> addressList;
		public List<Asset> assetList;
		public List<OrderLine> orderLineList;

	}

	public static class AssetLabCropping implements Serializable{
		private static final long serialVersionUID = 1L;
		public static final String TAG_ASSET_LAB_CROPPING = "AssetLabCropping";
		public static final String TAG_CROPPING_TYPE = "croppingType";
		public static final String TAG_X1 = "x1";
		public static final String TAG_Y1 = "y1";
		public static final String TAG_H = "h";
		public static final String TAG_W = "w";

		public String croppingType;
		/**
		 * All four are primitive ints defaulting to 0, so unset cropping values cannot be told
		 * apart from values set to zero.
		 */
		public int x1;
		public int y1;
		public int h;
		public int w;
	}
}
