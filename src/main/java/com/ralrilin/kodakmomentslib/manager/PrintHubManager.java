package com.ralrilin.kodakmomentslib.manager;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.printhub.PrintHubSaveOrder;
import com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart.SavedOrder;
import com.ralrilin.kpp.KodakPrintPlace;
import com.ralrilin.kpp.PrintSize;
import com.ralrilin.kpp.PrinterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the print-hub flow state: the shared KodakPrintPlace the connect task creates and the
 * upload uses, the print size chosen for the job, and the prints (one PrintHubSaveOrder per photo)
 * PrintHubUploadUtil sends.
 */
public class PrintHubManager {
    private volatile static PrintHubManager instance;

    private KodakPrintPlace mKodakPrintPlace;
    private PrintSize mPrintSize;
    private final List<PrintHubSaveOrder> mPrintHubSaveOrders = new ArrayList<PrintHubSaveOrder>();

    /** Set when the start found the print hub's Wi-Fi and went straight to its flow; cleared at each start. */
    public boolean isStartFromBootScreen = false;

    public static PrintHubManager getInstance() {
        if (instance == null) {
            synchronized (PrintHubManager.class) {
                if (instance == null) {
                    instance = new PrintHubManager();
                }
            }
        }
        return instance;
    }

    public KodakPrintPlace getKodakPrintPlace() {
        return mKodakPrintPlace;
    }

    public void setKodakPrintPlace(KodakPrintPlace kodakPrintPlace) {
        mKodakPrintPlace = kodakPrintPlace;
    }

    public PrintSize getPrintSize() {
        return mPrintSize;
    }

    public void setPrintSize(PrintSize printSize) {
        mPrintSize = printSize;
    }

    public List<PrintHubSaveOrder> getPrintHubSaveOrders() {
        return mPrintHubSaveOrders;
    }

    /** "3_5x5", "4x6", ...: the size as PrintHubUploadUtil matches it in an order's edit size. */
    public static String sizeName(PrintSize size) {
        return size.getSize().name().substring("size".length());
    }

    /** One print of each photo at the chosen size replaces the prints to send. */
    public void createPrintHubSaveOrders(List<PhotoInfo> photos) {
        mPrintHubSaveOrders.clear();
        for (PhotoInfo photo : photos) {
            String editPath = photo.getPhotoEditPath() == null ? "" : photo.getPhotoEditPath();
            PrintHubSaveOrder order = new PrintHubSaveOrder();
            order.setPhotoPath(photo.getPhotoPath());
            order.setPhotoEditPath(editPath);
            order.setEditName(photo.getPhotoId());
            order.setEditSize(sizeName(mPrintSize));
            order.setCount(1);
            order.setPageWidth(mPrintSize.getShortEdgePixel());
            order.setPageHeight(mPrintSize.getLongEdgePixel());
            // An edited copy is already upright; the original still needs its EXIF turn.
            order.setOrientation(editPath.equals("") ? photo.getOrientation() : 0);
            mPrintHubSaveOrders.add(order);
        }
    }

    /** The hub's printer is a 305 model (its 5x7 prints are padded onto 6x8 paper). */
    public boolean isIs305Printter() {
        PrinterInfo printer = mKodakPrintPlace == null ? null : mKodakPrintPlace.getCachedPrinterInformation();
        return printer != null && printer.getModel() != null && printer.getModel().contains("305");
    }

    /** Whether the saved order holds prints of a size the hub's printer makes. */
    public boolean hasSupportPhotosInSavedOrder() {
        SavedOrder order = SavedOrderManager.getInstance().getCurrentSavedOrder();
        PrinterInfo printer = mKodakPrintPlace == null ? null : mKodakPrintPlace.getCachedPrinterInformation();
        if (order == null || order.body == null || order.body.orderLineList == null
                || printer == null || printer.getSupportedPrintSizes() == null) {
            return false;
        }
        for (SavedOrder.OrderLine line : order.body.orderLineList) {
            for (PrintSize size : printer.getSupportedPrintSizes()) {
                if (line.productCode != null && line.productCode.contains(sizeName(size))) {
                    return true;
                }
            }
        }
        return false;
    }
}
