package com.ralrilin.kpp;

/**
 * this enum will convert to int type in demand.
 *
 */
public enum EPrintHubEventId
{
// Service status
    serviceStart (10001),
    serviceClosed (10002),
    serviceAlive (10003),

// Print Job status
    printJobStart (20001),
    printJobDone (20002),
    printJobFailed (30200),

// Printer status
    printerConnected (20003),
    printerDisconnected (30004),
    paperJam(30001),
    outOfPaper (30002),
    outOfRibbon (30003),
    printerDoorOpenned (30005),

// Warnings or any other errors
    noSpace (30100),
    unknownError (31000);
    
    /**
     * Codes group by leading digit: 1xxxx for service, 2xxxx for normal job or printer events,
     * 3xxxx for faults.
     */
    private int eventId;
    
    EPrintHubEventId(int eId)
    {
    	eventId = eId;
    }
    
    /**
     * Use this code rather than ordinal(), because declaration order does not follow the numbers.
     */
    public int getEventId()
    {
    	return eventId;
    }
}
