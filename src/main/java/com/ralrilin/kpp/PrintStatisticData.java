package com.ralrilin.kpp;

import java.util.HashMap;

/**
 * Holds counts keyed by enum. The getters return the live maps, so a caller's changes alter this
 * object, and the setters replace the map itself.
 */
public class PrintStatisticData {
    // number of prints for each print size
    HashMap<EPrintSizeType, Integer> printsBySize = new HashMap<>();

    // number of prints for each product type
    HashMap<EProductType, Integer> printsByProduct = new HashMap<>();

    // number of orders for each product type
    HashMap<EProductType, Integer> ordersByProduct = new HashMap<>();

    // number of prints for each client type
    HashMap<EClientType, Integer> printsByClient = new HashMap<>();

    // number of orders for each client type
    HashMap<EClientType, Integer> ordersByClient = new HashMap<>();

    // Start Range
    String startDate;

    // End Range
    String endDate;

    // Last Cleared
    String lastClearDate;

    public HashMap<EPrintSizeType, Integer> getPrintsBySize() {
        return printsBySize;
    }

    public HashMap<EProductType, Integer> getPrintsByProduct() {
        return printsByProduct;
    }

    public HashMap<EProductType, Integer> getOrdersByProduct() {
        return ordersByProduct;
    }

    public HashMap<EClientType, Integer> getPrintsByClient() {
        return printsByClient;
    }

    public void setPrintsByClient(HashMap<EClientType, Integer> printsByClient) {
        this.printsByClient = printsByClient;
    }

    public HashMap<EClientType, Integer> getOrdersByClient() {
        return ordersByClient;
    }

    public void setOrdersByClient(HashMap<EClientType, Integer> ordersByClient) {
        this.ordersByClient = ordersByClient;
    }
}
