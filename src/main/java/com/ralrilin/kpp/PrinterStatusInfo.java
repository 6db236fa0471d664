/*
 * Holds a printer's status and two counts. Package code sets them from raw values, and callers
 * read them through the public getters.
 */
package com.ralrilin.kpp;

public class PrinterStatusInfo {
    /**
     * Starts as idle, so a status read before setStateCode reports idle.
     */
    private EPrinterStatus stateCode = EPrinterStatus.idle;
    private int puCountRemain;
    private int puCountTotal;

    public EPrinterStatus getPrinterStatus() {
        return stateCode;
    }

    /**
     * Maps a numeric code to EPrinterStatus. -1 and 30004 both give disconnected, and any unlisted
     * code, such as 2 or 30006, falls to the default branch and gives paperJam.
     */
    void setStateCode(int code) {
        switch (code) {
            case 0:
                this.stateCode = EPrinterStatus.idle;
                break;
            case 1:
                this.stateCode = EPrinterStatus.busy;
                break;
            case 30001:
                this.stateCode = EPrinterStatus.paperJam;
                break;
            case 30002:
                this.stateCode = EPrinterStatus.outOfPaper;
                break;
            case 30003:
                this.stateCode = EPrinterStatus.outOfRibbon;
                break;
            case -1:
            case 30004:
                this.stateCode = EPrinterStatus.disconnected;
                break;
            case 30005:
                this.stateCode = EPrinterStatus.doorOpenned;
                break;
            default:
                this.stateCode = EPrinterStatus.paperJam;
                break;
        }
    }

    public int getPuCountTotal() {
        return puCountTotal;
    }

    /**
     * The count setters store values unchecked, so a negative count, or a remaining count above
     * the total, is kept as given.
     */
    void setPuCountTotal(int puCountTotal) {
        this.puCountTotal = puCountTotal;
    }

    public int getPuCountRemain() {
        return puCountRemain;
    }

    void setPuCountRemain(int puCountRemain) {
        this.puCountRemain = puCountRemain;
    }
}
