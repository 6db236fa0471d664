package com.ralrilin.kpp;

import java.util.Map;

/**
 * Content management results layered on the job callbacks. Pass an instance to setCommandCallback
 * to receive them.
 */
public interface IKPPContentMgmtCallBack extends IKPPCommandCallback {
    // ---- Query content information -------------------------------------------
    // Query existence contents from PrintHub
    void onQueryContentListDone(ContentInfo[] arrContent);

    void onQueryContentListFailed(String cause);

    // ----Add Remove  Change Contents  ------------------------------------------
    // Add/upload new content
    void onUploadNewContentDone(String jobId);

    void onUploadNewContentFailed(String cause);

    //  Remove content in PrintHub
    void onRemoveExistentContentDone(String jobId);

    void onRemoveExistentContentFailed(String cause);

    /// Change exist content visibility
    void onChangeContentVisibilityDone(String jobId);

    void onChangeContentVisibilityFailed(String cause);

    // ---- Import Content Local to Server ----------------------------------------
    /**
     * Called when importing local content to PrintHub is done.
     */
    void onImportContentDone(int saveToCloudID, int overwriteDirect, Map<Integer, Integer> idList);

    /**
     * onImportContentDone takes the cloud id before the overwrite id, the reverse of the order in
     * IPrintHubEvents.
     */
    void onImportContentFailed(String reason);

}
