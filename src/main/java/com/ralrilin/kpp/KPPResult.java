/*
 * Read-only outcome of one command: which command ran, whether it succeeded, a message and result
 * data.
 */
package com.ralrilin.kpp;

public class KPPResult
{
    EKPPCommand command;
    boolean successful;
    String message;
    Object[] data;

    public EKPPCommand getCommand()
    {
        return command;
    }

    public boolean isSuccessful()
    {
        return successful;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Hands back the same array the result holds.
     */
    public Object[] getData()
    {
        return data;
    }
}
