/*
 * Read-only description of a printer: package code fills the fields, and outside callers read them
 * through the getters or through a multi-line report from toString. The array getters return the
 * stored arrays themselves, so a caller that changes an element changes this object's data.
 */
package com.ralrilin.kpp;

public class PrinterInfo {
    String model;
    String serialNum;
    String firmwareVersion;
    String driverVersion;
    String iccProfile;
    /**
     * Holds PrintSize objects whose edges are already ordered as long and short, not as width and
     * height.
     */
    PrintSize[] supportedPrintSizes;
    EPaperSurfaceType[] supportedPaperTypes;
    EPrintQuality[] supportedPrintQuality;

    public String getModel() {
        return model;
    }
    public String getSerialNum() {
        return serialNum;
    }
    public String getFirmwareVersion() {
        return firmwareVersion;
    }
    public String getDriverVersion() {
        return driverVersion;
    }
    public String getIccProfile() {
        return iccProfile;
    }
    public PrintSize[] getSupportedPrintSizes() {
        return supportedPrintSizes;
    }
    public EPaperSurfaceType[] getSupportedPaperTypes() {
        return supportedPaperTypes;
    }
    public EPrintQuality[] getSupportedPrintQuality() {
        return supportedPrintQuality;
    }
    /**
     * Each of the three lists prints only its heading when its array is null or empty.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Printer Info:");
        sb.append("[Model:").append(this.model).append(']');
        sb.append("[Serial No:").append(this.serialNum).append(']');
        sb.append("[Firmware Version:").append(this.firmwareVersion).append(']');
        sb.append("[Driver Version:").append(this.driverVersion).append(']');
        sb.append("[ICC Profile:").append(this.iccProfile).append(']');
        sb.append("\nSupport Print Size List:");
        if(this.supportedPrintSizes != null && this.supportedPrintSizes.length>0){
            for(int idx = 0; idx < this.supportedPrintSizes.length; idx += 1){
                // Each size renders through PrintSize.toString; a null element would throw
                // NullPointerException.
                sb.append(this.supportedPrintSizes[idx].toString());
            }
        }
        sb.append("\nSupport Paper Surface Type List:");
        if(this.supportedPaperTypes != null && this.supportedPaperTypes.length>0){
            for(EPaperSurfaceType type : supportedPaperTypes){
                // Only glossy and matte produce text; any other surface constant is skipped, since
                // the switch has no default.
                switch (type) {
                    case glossy:
                        sb.append('[').append("Glossy").append(']');
                        break;
                    case matte:
                        sb.append('[').append("Matte").append(']');
                        break;
                }
            }
        }
        sb.append("\nSupport Print Quality List:");
        if(this.supportedPrintQuality != null && this.supportedPrintQuality.length>0){
            for(EPrintQuality type : supportedPrintQuality){
                // Quality follows the same pattern: fine and ultraFine print labels, and any other
                // constant adds nothing.
                switch (type) {
                    case fine:
                        sb.append('[').append("Fine").append(']');
                        break;
                    case ultraFine:
                        sb.append('[').append("Ultra Fine").append(']');
                        break;
                }
            }
        }
        sb.append('\n');
        return sb.toString();
    }
}
