/*
 * Names the commands the SDK can issue to a PrintHub, covering job creation and upload,
 * administration, content management and printer setup; a KPPResult stores one of these to say
 * which command it reports.
 */
package com.ralrilin.kpp;

public enum EKPPCommand
{
    createJob,
    cancelJob,
    uploadAsset,
    finishUpload,
    getJobInfo,
    getPrinterInfo,
    
    register,
    confirmJob,
    queryJobs,
    getStatisticData,
    resetStatisticData,
    getActivityLog,
    resetActivityLog,
    getPrintOption,
    setupPrintOption,
    applyICCProfile,
    setICCProfileEnabled,
    queryContentList,
    importContent,
    uploadNewContent,
    removeContent,
    changeContentVisibility,
    setupPrinter,
    getPrinterStatus,
    setStandaloneMode,
    getEventLog,
    resetEventLog,
    unregisterDevice,
    resetRegisterCode,
    getCurrentRegisterCode,
    setUploadLimit,
    checkUploadChannel,
}
