package com.ralrilin.kodakmomentslib.manager;

import com.ralrilin.kpp.KodakPrintPlace;

/**
 * Holds the print-hub flow state: the shared KodakPrintPlace the connect task creates and the
 * upload uses.
 */
public class PrintHubManager {
    private volatile static PrintHubManager instance;

    private KodakPrintPlace mKodakPrintPlace;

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
}
