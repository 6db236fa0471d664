/*
 * Common base for response objects, carrying an error code, a status code and a message, with both
 * codes starting at -1000 to mark them as unset.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public static final int ERROR_CODE_OK = 0;
    private final int defaultResultCode = -1000;
    /**
     * Gson fills this field from the key errorCode, or from Error or error when one of those
     * appears instead.
     */
    @SerializedName(value = "errorCode", alternate = {"Error", "error"})
    protected int Error = defaultResultCode;
    protected int status = defaultResultCode;
    protected String Message;

    public int getError() {
        return Error;
    }

    public void setError(int error) {
        Error = error;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    /**
     * Passes for 0 or any code from 200 to 300 inclusive; an unset pair yields -1000 and fails.
     */
    public boolean isSucceeded() {
        int resultCode = getResultCode();
        return resultCode == ERROR_CODE_OK
                || (resultCode >= 200
                && resultCode <= 300);
    }

    /**
     * Error wins over status once set: Error 0 with status 500 yields 0, while Error unset with
     * status 404 yields 404.
     */
    public int getResultCode() {
        int resultCode = defaultResultCode;//This value is different from ERROR_CODE_OK
        if (Error != defaultResultCode) {
            resultCode = Error;
        } else if (status != defaultResultCode) {
            resultCode = status;
        }
        return resultCode;
    }
}
