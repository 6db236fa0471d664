/*
 * Reads one saved shopping-cart order from a UTF-16 XML file and rebuilds it as a SavedOrder
 * object tree in a single streaming pass. Each element type has a local holder variable: a start
 * tag creates the holder and fills it from attributes or element text, and the matching end tag
 * attaches it to its parent holder and clears it. A child is linked only when its parent holder is
 * still open at the child's closing tag, so the nesting of the file decides what gets attached.
 * The finished tree is returned only once the closing Order tag has been seen.
 */
package com.ralrilin.kodakmomentslib.culumus.parse;

import android.util.Xml;

import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.SavedOrder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stateless helper whose single static method does all the work, so it needs no instance.
 */
public class SavedOrderParser {

    /**
     * Returns the order completed by the last closing Order tag, or null when the file cannot be
     * opened, is not well-formed before that tag, or has no Order element. Errors are printed, not
     * thrown, so callers must check for null. A failure after Order has closed still returns that
     * order.
     */
    public static SavedOrder parseXmlFile(String filePath) {
        // The Order being built; it moves to order_return at its closing tag. Every variable below
        // holds the element currently open, and null means that element is closed or has not
        // started.
        SavedOrder order = null;
        SavedOrder order_return = null;
        SavedOrder.Header header = null;
        SavedOrder.SourceService sourceService = null;
        SavedOrder.Application application = null;
        SavedOrder.Locale locale = null;
        SavedOrder.Body body = null;
        SavedOrder.OrderProperties orderProperties = null;
        SavedOrder.Pricing pricing = null;
        SavedOrder.FulfillmentOptions fulfillmentOptions = null;
        SavedOrder.VendorDetails vendorDetails = null;
        SavedOrder.ConsumerDetails consumerDetails = null;
        SavedOrder.DeliveryDetails deliveryDetails = null;
        SavedOrder.DeliveryItem deliveryItem = null;
        SavedOrder.PaymentDetails paymentDetails = null;
        // Lists are created at their list tag, filled as each child closes, and attached to the
        // body when the list itself closes.
        List<SavedOrder.Address> addressList = null;
        SavedOrder.Address address = null;
        List<SavedOrder.OrderLine> orderLineList = null;
        SavedOrder.OrderLine orderLine = null;
        SavedOrder.AssetItem assetItem = null;
        // Cropping data for the asset item currently open, attached to that item at the closing
        // AssetLabCropping tag.
        SavedOrder.AssetLabCropping crop = null;
        List<SavedOrder.Asset> assetList = null;
        SavedOrder.Asset asset = null;

        XmlPullParser parser = Xml.newPullParser();
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // The stream is decoded as UTF-16, so a file written in another encoding will not
            // parse as intended.
            parser.setInput(in, "utf-16");
            int eventType = parser.getEventType();
            // Plain pull loop: the switch handles only start and end tags, and text is read on
            // demand with nextText. Every other event passes straight to parser.next.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // These checks are independent ifs, not else-ifs, so one tag name may match
                    // more than one branch; each branch guards on the holder it writes to.
                    if ("Order".equals(parser.getName())) {
                        order = new SavedOrder();
                        // A missing attribute makes getAttributeValue return null, so these fields
                        // stay null instead of causing an error.
                        order.version = parser.getAttributeValue(null, "version");
                        order.type = parser.getAttributeValue(null, "type");
                        order.id = parser.getAttributeValue(null, "ID");
                        order.date = parser.getAttributeValue(null, "date");
                    }
                    if ("Header".equals(parser.getName())) {
                        header = new SavedOrder.Header();
                    }
                    if ("SourceService".equals(parser.getName())) {
                        sourceService = new SavedOrder.SourceService();
                        sourceService.netId = parser.getAttributeValue(null, "netId");
                    }
                    if ("Application".equals(parser.getName())) {
                        application = new SavedOrder.Application();
                    }
                    // Name occurs under both Application and Address. Which object receives the
                    // text depends on which holder is non-null at that moment. The application
                    // holder is cleared only when it is attached at the closing Application tag.
                    if ("Name".equals(parser.getName()) && application != null) {
                        // nextText reads the element's text and leaves the parser on that
                        // element's end tag. parser.next at the bottom of the loop then moves past
                        // it, so leaf elements never reach the END_TAG case.
                        application.name = parser.nextText();
                    }
                    if ("Version".equals(parser.getName()) && application != null) {
                        application.version = parser.nextText();
                    }
                    if ("Locale".equals(parser.getName())) {
                        locale = new SavedOrder.Locale();
                        locale.country = parser.getAttributeValue(null, "country");
                        locale.language = parser.getAttributeValue(null, "language");
                    }
                    if ("Body".equals(parser.getName())) {
                        body = new SavedOrder.Body();
                    }
                    if ("OrderProperties".equals(parser.getName())) {
                        orderProperties = new SavedOrder.OrderProperties();
                    }
                    if ("Pricing".equals(parser.getName())) {
                        pricing = new SavedOrder.Pricing();
                        pricing.currency = parser.getAttributeValue(null, "currency");
                    }
                    // Total is read only while a Pricing element is open, because the holder check
                    // rejects it elsewhere.
                    if ("Total".equals(parser.getName()) && pricing != null) {
                        try {
                            // For example, <Total>250</Total> sets 250. A non-integer or empty
                            // value throws NumberFormatException, which is caught here so the
                            // field keeps its prior value and parsing continues.
                            pricing.total = Integer.parseInt(parser.nextText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if ("FulfillmentOptions".equals(parser.getName())) {
                        fulfillmentOptions = new SavedOrder.FulfillmentOptions();
                    }
                    if ("ImageEnhancement".equals(parser.getName()) && fulfillmentOptions != null) {
                        try {
                            // parseBoolean yields true only for the text "true" in any letter
                            // case; any other text gives false and does not throw.
                            fulfillmentOptions.imageEnhancement = Boolean.parseBoolean(parser
                                    .nextText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if ("FitOrFill".equals(parser.getName()) && fulfillmentOptions != null) {
                        fulfillmentOptions.fitOrFill = parser.nextText();
                    }
                    if ("VendorDetails".equals(parser.getName())) {
                        vendorDetails = new SavedOrder.VendorDetails();
                    }
                    if ("VendorID".equals(parser.getName()) && vendorDetails != null) {
                        vendorDetails.vendorID = parser.nextText();
                    }
                    if ("VendorOrderID".equals(parser.getName()) && vendorDetails != null) {
                        vendorDetails.vendorOrderID = parser.nextText();
                    }
                    if ("ConsumerDetails".equals(parser.getName())) {
                        consumerDetails = new SavedOrder.ConsumerDetails();
                    }
                    if ("ConsumerID".equals(parser.getName()) && consumerDetails != null) {
                        consumerDetails.consumerID = parser.nextText();
                    }
                    if ("ConsumerAddressID".equals(parser.getName()) && consumerDetails != null) {
                        consumerDetails.consumerAddressID = parser.nextText();
                    }
                    if ("DeliveryDetails".equals(parser.getName())) {
                        deliveryDetails = new SavedOrder.DeliveryDetails();
                    }
                    // Each DeliveryItem start tag creates a fresh holder, so several items under
                    // one DeliveryDetails are collected one by one as each closes.
                    if ("DeliveryItem".equals(parser.getName())) {
                        deliveryItem = new SavedOrder.DeliveryItem();
                    }
                    if ("DeliveryItemID".equals(parser.getName()) && deliveryItem != null) {
                        deliveryItem.deliveryItemID = parser.nextText();
                    }
                    if ("DeliveryAddressID".equals(parser.getName()) && deliveryItem != null) {
                        deliveryItem.deliveryAddressID = parser.nextText();
                    }
                    if ("DeliveryMethod".equals(parser.getName()) && deliveryItem != null) {
                        deliveryItem.deliveryMethod = parser.nextText();
                    }
                    if ("PaymentDetails".equals(parser.getName())) {
                        paymentDetails = new SavedOrder.PaymentDetails();
                    }
                    if ("PaymentMethod".equals(parser.getName()) && paymentDetails != null) {
                        paymentDetails.paymentMethod = parser.nextText();
                    }
                    // Starting a new list replaces any list still held, so a repeated AddressList
                    // inside one Body replaces the list that was attached earlier.
                    if ("AddressList".equals(parser.getName())) {
                        addressList = new ArrayList<SavedOrder.Address>();
                    }
                    if ("Address".equals(parser.getName())) {
                        address = new SavedOrder.Address();
                    }
                    if ("AddressID".equals(parser.getName()) && address != null) {
                        address.addressID = parser.nextText();
                    }
                    if ("Name".equals(parser.getName()) && address != null) {
                        address.name = parser.nextText();
                    }
                    if ("Address1".equals(parser.getName()) && address != null) {
                        address.address1 = parser.nextText();
                    }
                    if ("ZipCode".equals(parser.getName()) && address != null) {
                        address.zipCode = parser.nextText();
                    }
                    if ("City".equals(parser.getName()) && address != null) {
                        address.city = parser.nextText();
                    }
                    if ("OrderLineList".equals(parser.getName())) {
                        orderLineList = new ArrayList<SavedOrder.OrderLine>();
                    }
                    if ("OrderLine".equals(parser.getName())) {
                        orderLine = new SavedOrder.OrderLine();
                    }
                    if ("OrderLineID".equals(parser.getName()) && orderLine != null) {
                        orderLine.orderLineID = parser.nextText();
                    }
                    if ("Quantity".equals(parser.getName()) && orderLine != null) {
                        try {
                            // For example, <Quantity>3</Quantity> gives 3. A bad value is caught
                            // and printed, and the quantity stays unchanged.
                            orderLine.quantity = Integer.parseInt(parser.nextText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if ("ProductCode".equals(parser.getName()) && orderLine != null) {
                        // The Description attribute is read before nextText because nextText moves
                        // the parser off the start tag, and the attributes can be read only while
                        // it sits there.
                        orderLine.productCodeDescription = parser.getAttributeValue(null,
                                "Description");
                        orderLine.productCode = parser.nextText();
                    }
                    if ("ProductType".equals(parser.getName()) && orderLine != null) {
                        orderLine.productType = parser.nextText();
                    }
                    if ("AssetItem".equals(parser.getName())) {
                        assetItem = new SavedOrder.AssetItem();
                    }
                    // AssetID occurs in both AssetItem and Asset. Each branch writes only to its
                    // own open holder.
                    if ("AssetID".equals(parser.getName()) && assetItem != null) {
                        assetItem.assetID = parser.nextText();
                    }
                    // Each coordinate is parsed in its own try, so one bad or missing attribute
                    // does not stop the others. For example, x1="10" w="" sets x1 to 10, and w
                    // fails with NumberFormatException and keeps its prior value. A missing
                    // attribute reaches parseInt as null, which also throws NumberFormatException.
                    if ("AssetLabCropping".equals(parser.getName())) {
                        crop = new SavedOrder.AssetLabCropping();
                        try {
                            crop.x1 = Integer.parseInt(parser.getAttributeValue(null, "x1"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            crop.y1 = Integer.parseInt(parser.getAttributeValue(null, "y1"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            crop.w = Integer.parseInt(parser.getAttributeValue(null, "w"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            crop.h = Integer.parseInt(parser.getAttributeValue(null, "h"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        crop.croppingType = parser.getAttributeValue(null, "croppingType");
                    }
                    // Asset entries collected here belong to the body-level asset list, which is
                    // separate from the per-order-line asset items.
                    if ("AssetList".equals(parser.getName())) {
                        assetList = new ArrayList<SavedOrder.Asset>();
                    }
                    if ("Asset".equals(parser.getName())) {
                        asset = new SavedOrder.Asset();
                    }
                    if ("AssetID".equals(parser.getName()) && asset != null) {
                        asset.assetID = parser.nextText();
                    }
                    if ("TypeOfAsset".equals(parser.getName()) && asset != null) {
                        asset.typeOfAsset = parser.nextText();
                    }
                    break;
                // Closing tags link finished children into their parents. A child whose parent
                // holder is null at that point is not attached, and its holder stays set.
                case XmlPullParser.END_TAG:
                    if ("Order".equals(parser.getName())) {
                        // The finished order is handed off and the working reference is cleared,
                        // so a later Order element starts a new tree and replaces this one when it
                        // closes.
                        order_return = order;
                        order = null;
                    }
                    // Header and Body attach only while order is non-null, which requires them to
                    // close before the closing Order tag.
                    if ("Header".equals(parser.getName()) && order != null) {
                        order.header = header;
                        header = null;
                    }
                    if ("SourceService".equals(parser.getName()) && header != null) {
                        header.sourceService = sourceService;
                        sourceService = null;
                    }
                    if ("Application".equals(parser.getName()) && sourceService != null) {
                        sourceService.application = application;
                        application = null;
                    }
                    // A closing Locale tag goes to the open source service when there is one, and
                    // locale is cleared at that point. Otherwise it goes to an address that is
                    // still open.
                    if ("Locale".equals(parser.getName())) {
                        if (sourceService != null) {
                            sourceService.locale = locale;
                            locale = null;
                        }
                        if (address != null) {
                            address.locale = locale;
                            locale = null;
                        }
                    }
                    if ("Body".equals(parser.getName()) && order != null) {
                        order.body = body;
                        body = null;
                    }
                    if ("OrderProperties".equals(parser.getName()) && body != null) {
                        body.orderProperties = orderProperties;
                        orderProperties = null;
                    }
                    if ("Pricing".equals(parser.getName()) && orderProperties != null) {
                        orderProperties.pricing = pricing;
                        pricing = null;
                    }
                    if ("FulfillmentOptions".equals(parser.getName()) && orderProperties != null) {
                        orderProperties.fulfillmentOptions = fulfillmentOptions;
                        fulfillmentOptions = null;
                    }
                    if ("VendorDetails".equals(parser.getName()) && orderProperties != null) {
                        orderProperties.vendorDetails = vendorDetails;
                        vendorDetails = null;
                    }
                    if ("ConsumerDetails".equals(parser.getName()) && orderProperties != null) {
                        orderProperties.consumerDetails = consumerDetails;
                        consumerDetails = null;
                    }
                    if ("DeliveryDetails".equals(parser.getName()) && orderProperties != null) {
                        orderProperties.deliveryDetails = deliveryDetails;
                        deliveryDetails = null;
                    }
                    if ("DeliveryItem".equals(parser.getName()) && deliveryDetails != null) {
                        // The delivery item list is created lazily on the first closed item, so a
                        // DeliveryDetails with no items leaves deliveryItems null.
                        if (deliveryDetails.deliveryItems == null) {
                            deliveryDetails.deliveryItems = new ArrayList<SavedOrder.DeliveryItem>();
                        }
                        deliveryDetails.deliveryItems.add(deliveryItem);
                        deliveryItem = null;
                    }
                    if ("PaymentDetails".equals(parser.getName()) && orderProperties != null) {
                        orderProperties.paymentDetails = paymentDetails;
                        paymentDetails = null;
                    }
                    // The address list attaches to the body at its closing tag. Addresses added
                    // afterwards go into the same list object, because it is shared by reference.
                    if ("AddressList".equals(parser.getName()) && body != null) {
                        body.addressList = addressList;
                        addressList = null;
                    }
                    // A closing Address tag outside an open AddressList is not collected, and the
                    // address holder stays set.
                    if ("Address".equals(parser.getName()) && addressList != null) {
                        addressList.add(address);
                        address = null;
                    }
                    if ("OrderLineList".equals(parser.getName()) && body != null) {
                        body.orderLineList = orderLineList;
                        orderLineList = null;
                    }
                    // Order lines are appended in document order, so list positions follow the
                    // file.
                    if ("OrderLine".equals(parser.getName()) && orderLineList != null) {
                        orderLineList.add(orderLine);
                        orderLine = null;
                    }
                    if ("AssetItem".equals(parser.getName()) && orderLine != null) {
                        // As with delivery items, the asset item list is created on first use and
                        // stays null for an order line without asset items.
                        if (orderLine.assetItems == null) {
                            orderLine.assetItems = new ArrayList<SavedOrder.AssetItem>();
                        }
                        orderLine.assetItems.add(assetItem);
                        assetItem = null;
                    }
                    // The crop attaches to its asset item when the crop closes. That happens
                    // inside the item, before the item's own closing tag adds it to the order
                    // line.
                    if ("AssetLabCropping".equals(parser.getName()) && assetItem != null) {
                        assetItem.assetLabCropping = crop;
                        crop = null;
                    }
                    if ("AssetList".equals(parser.getName()) && body != null) {
                        body.assetList = assetList;
                        assetList = null;
                    }
                    if ("Asset".equals(parser.getName()) && assetList != null) {
                        assetList.add(asset);
                        asset = null;
                    }
                    break;
                }
                // next advances to the following event. After a nextText call this skips the end
                // tag that nextText left the parser on.
                eventType = parser.next();
            }

        } catch (Exception e) {
            // Any I/O or XML error ends parsing at once and is only printed. The result is then
            // whatever order_return held, which is null unless an Order had already closed.
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeds or fails. in stays null when the
            // FileInputStream could not be opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // When no closing Order tag was reached, this is null, including for a missing or
        // unreadable file.
        return order_return;
    }

}
