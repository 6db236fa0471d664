/*
 * Wraps the optInStatus object of an opt-in status reply, with a setter for filling it after
 * creation.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import com.ralrilin.kodakmomentssdk.data.api.model.OptInStatusApiModel;

public class OptInStatusResponse {
    private OptInStatusApiModel optInStatus;

    public OptInStatusApiModel getOptInStatus() {
        return optInStatus;
    }

    public void setOptInStatus(OptInStatusApiModel optInStatus) {
        this.optInStatus = optInStatus;
    }
}
