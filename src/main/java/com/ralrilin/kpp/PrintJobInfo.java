/*
 * Holds one print job's details. Package code fills the package-private fields, while outside
 * callers only read them through the public getters.
 */
package com.ralrilin.kpp;

import java.util.ArrayList;

public class PrintJobInfo {
    String jobId;
    String postURL;
    boolean needUnlock;
    EProductType  jobType;
    EPrintJobStatus status;
    String ownerName;
    String ownerPhone;
    ArrayList<KPPAsset> assets = new ArrayList<KPPAsset>();

    public String getJobId() {
        return jobId;
    }

    public EPrintJobStatus getStatus() {
        return status;
    }

    public EProductType getJobType() {
        return jobType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    /**
     * Returns a new array on each call, so callers can't resize the job's asset list, though the
     * KPPAsset objects inside are shared.
     */
    public KPPAsset[] getAssets() {
        return assets.toArray(new KPPAsset[assets.size()]);
    }

    /**
     * Builds a one-line log summary of bracketed fields, followed by each asset's getAssetInfo
     * text and a closing newline; null fields print as "null".
     */
    String getDetailJobInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Print Job Info:");
        sb.append("[job ID:").append(this.jobId).append(']');
        sb.append("[POST URL:").append(this.postURL).append(']');
        sb.append("[need unlocked:").append(this.needUnlock).append(']');
        sb.append("[type:").append(this.jobType).append(']');
        sb.append("[status:").append(this.status).append(']');
        sb.append("[type:").append(this.jobType).append(']');
        sb.append("[owner name:").append(this.ownerName).append(']');
        sb.append("[owner phone:").append(this.ownerPhone).append(']');
        for (KPPAsset anAsset : this.assets) {
            sb.append(anAsset.getAssetInfo());
        }
        sb.append('\n');
        return sb.toString();
    }
}
