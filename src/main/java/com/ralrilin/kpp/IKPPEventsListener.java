package com.ralrilin.kpp;

/** This interface defines callback methods an application can use to know the connectivity status of PrintHub with their clients.
 * It is strongly recommended to check these callback methods and change the running status of the applications accordingly.
 * 
 *
 */
public interface IKPPEventsListener {

    /**
     * Called when KPP started and the first available PrintHub is connected
     */
    void onPrintHubFound();

    /**
     * Called when certain event happened on PrinteHub.
     *
     * @param eventID, EPrintHubEventId, event ID.
     */
    void onPrintHubEvents(EPrintHubEventId eventID);
}
