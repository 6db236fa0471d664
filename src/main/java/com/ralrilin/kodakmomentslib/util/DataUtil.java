/*
 * Filters product lists by delivery mode, ship-to-home or in-store, using the delivery-options
 * string of each retailer RSS entry's product description. Print and collage entries carry their
 * own options. Photobook and gift config entries are instead matched to RSS entries by
 * case-insensitive product identifier. Each filter fills a ship-home list and a store list in one
 * pass and returns the one chosen by the shipHome flag. The gift filter overwrites the gift list
 * of each config entry it keeps, so it changes the caller's objects.
 */
package com.ralrilin.kodakmomentslib.util;

import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.util.ArrayList;
import java.util.List;

public class DataUtil {

    /**
     * Matching is by substring, so an entry whose options name both modes lands in both lists, and
     * an entry with an empty options string is left out of both.
     */
    public static List<RssEntry> PrintAndCollageFilterDataAccordingToDelivery(List<RssEntry> sourceData, boolean shipHome) {
        List<RssEntry> shipHomeData = new ArrayList<RssEntry>();
        List<RssEntry> PickStoreData = new ArrayList<RssEntry>();

        for (RssEntry entry : sourceData) {
            String options = entry.proDescription.getDeliveryOptions();
            if (!options.isEmpty()) {
                if (options.contains("ship-to-home")) {
                    shipHomeData.add(entry);
                }
                if (options.contains("in-store")) {
                    PickStoreData.add(entry);
                }
            }
        }
        return shipHome ? shipHomeData : PickStoreData;
    }


    /**
     * Each product identifier of a config entry is looked up in rssEntries, and the config entry
     * goes to whichever lists that RSS entry's delivery options name.
     */
    public static List<PhotobookConfigEntry> PhotoBookFilterDataAccordingToDelivery(List<PhotobookConfigEntry> sourceData, boolean shipHome,
                                                                                    List<RssEntry> rssEntries) {
        List<PhotobookConfigEntry> ShipHomeresult = new ArrayList<>();
        List<PhotobookConfigEntry> Storeresult = new ArrayList<>();

        for (PhotobookConfigEntry photobookConfigEntry : sourceData) {

            for (String productIdentifier : photobookConfigEntry.productIdentifiers) {

                for (RssEntry rssEntry : rssEntries) {

                    if (rssEntry.proDescription.id.equalsIgnoreCase(productIdentifier)) {

                        if (rssEntry.proDescription.getDeliveryOptions().contains("ship-to-home")) {
                            ShipHomeresult.add(photobookConfigEntry);
                        }

                        if (rssEntry.proDescription.getDeliveryOptions().contains("in-store")) {
                            Storeresult.add(photobookConfigEntry);
                        }

                        // Only the first RSS entry whose id matches this identifier is consulted;
                        // the search then moves on to the config entry's next identifier.
                        break;
                    }
                }
            }
        }
        return shipHome ? ShipHomeresult : Storeresult;
    }

    /**
     * Gifts of each config entry are sorted into the two temporary lists by
     * CategoryAccordingToDeliveryMode. A config entry is kept only if at least one of its gifts
     * supports the requested mode, and its giftEntrys is replaced by that subset. Example: gifts A
     * (ship-to-home) and B (in-store) with shipHome true leave the entry in the result holding
     * only [A].
     */
    public static List<GiftConfigEntry> GiftsFilterDataAccordingToDelivery(List<GiftConfigEntry> sourceData, boolean shipHome,
                                                                           List<RssEntry> rssEntries) {
        List<GiftConfigEntry> shipHomedestData = new ArrayList<>();
        List<GiftConfigEntry> storedestData = new ArrayList<>();

        List<GiftEntry> shipHomelistGiftEntry = new ArrayList<>();
        List<GiftEntry> StorelistGiftEntry = new ArrayList<>();


        for (GiftConfigEntry entry : sourceData) {
            for (GiftEntry giftEntry : entry.giftEntrys) {
                // shipHomelistGiftEntry or StorelistGiftEntry  classification according to delivery
                CategoryAccordingToDeliveryMode(giftEntry, shipHomelistGiftEntry, StorelistGiftEntry, rssEntries);
            }

            if (shipHome && shipHomelistGiftEntry.size() > 0) {
                // The subset is copied before the clear() below, so the stored entry keeps its
                // gifts while the temporary list is reused for the next config entry.
                entry.giftEntrys = new ArrayList<>(shipHomelistGiftEntry);
                shipHomedestData.add(entry);
                shipHomelistGiftEntry.clear();
            }

            if (!shipHome && StorelistGiftEntry.size() > 0) {
                entry.giftEntrys = new ArrayList<>(StorelistGiftEntry);
                storedestData.add(entry);
                StorelistGiftEntry.clear();
            }
        }
        return shipHome ? shipHomedestData : storedestData;

    }

    /**
     * Appends giftEntry to the ship-home list, the store list, or both, based on the first RSS
     * entry whose id matches each of its product identifiers, ignoring case.
     */
    public static void CategoryAccordingToDeliveryMode(GiftEntry giftEntry, List<GiftEntry> shipHomelistGiftEntry, List<GiftEntry> StorelistGiftEntry,
                                                       List<RssEntry> rssEntries) {
        for (String productIdentifier : giftEntry.productIdentifiers) {

            for (RssEntry rssEntry : rssEntries) {

                if (rssEntry.proDescription.id.equalsIgnoreCase(productIdentifier)) {

                    if (rssEntry.proDescription.getDeliveryOptions().contains("ship-to-home")) {
                        shipHomelistGiftEntry.add(giftEntry);
                    }

                    if (rssEntry.proDescription.getDeliveryOptions().contains("in-store")) {
                        StorelistGiftEntry.add(giftEntry);
                    }
                    break;
                }
            }
        }
    }


}
