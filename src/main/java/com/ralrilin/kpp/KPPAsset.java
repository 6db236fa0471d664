package com.ralrilin.kpp;

/**
 * This class represents a documents to be printed.
 */
public class KPPAsset
{
    // backing properties
    private static long currentAssetId = 1;

    // asset properties
    long assetId;
    /**
     * Every field here is package-private; outside the package only the public setters change an
     * asset.
     */
    String fileName;
    long fileLen = 0L;
    EProductType productType = EProductType.prints;
    int printCopies = 1;
    EPrintSizeType printSize = EPrintSizeType.size4x6;
    // size as originally requested; a 5X7 request is printed as 6X8
    EPrintSizeType requestSize = EPrintSizeType.size4x6;
    EPrintJobStatus status;
    boolean cropAndFit = true;
    EPaperSurfaceType paperType;
    String templateId;

    /**
     * initialise the KPPAsset instance
     *
     * @param assetFileUrl string, the printing asset url(most often it is the local absolute full path and file name of the file or the URL of the file).
     */
    public KPPAsset(String assetFileUrl) {
        // Ids come from one static counter shared by all assets. They start at 1, rise by one per
        // asset and are never reset.
        assetId = currentAssetId++;
        // A null assetFileUrl throws NullPointerException here, so an asset cannot be built
        // without a path.
        fileName = new String(assetFileUrl);
    }

    /**
     * Get current <code>KPPAsset</code> ID from developer code.
     *
     * @return the <code>KPPAsset</code> ID, it starts from 1 to any,
     * it can be used to find out the exactly object from developer array.
     */
    public long getAssetId() {
        return assetId;
    }

    /**
     * Get the file name of this asset (in local drive).
     * if the file is in local apps folder,
     * then this return its full path; and the full path could be reached
     * transfer the return string to Java API <code>File</code> or C <code>open()</code>
     * <p/>
     * or return online file name.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String file) {
        // Stored as given; setPrintCopies likewise stores any int, including 0 or a negative
        // value.
        fileName = file;
    }

    /**
     * Get the copies of the document to print
     */
    public int getPrintCopies() {
        return printCopies;
    }

    public void setPrintCopies(int printCopies) {
        this.printCopies = printCopies;
    }

    /**
     * Get the requested print size type, the "5x7" option is printed as 6x8, but client can also get the original request
     * from this API.
     */
    public EPrintSizeType getRequestSize() {
        return this.requestSize;
    }

    /**
     * Set the print size type, the "5x7" option is converted to 6x8.
     */
    public void setPrintSize(EPrintSizeType type) {
        // Example: size5x7 gives printSize size6x8 and requestSize size5x7. Any other value, null
        // included, is stored in both fields.
        if (EPrintSizeType.size5x7 == type) // 5X7 is converted to 6X8 now
        {
            printSize = EPrintSizeType.size6x8;
            requestSize = EPrintSizeType.size5x7;
        } else {
            printSize = type;
            requestSize = type;
        }
    }

    /**
     * get document information
     */
    String getAssetInfo() {
        // Debug text covering every field; enums and templateId that were never set print as null.
        StringBuilder sb = new StringBuilder();
        sb.append("[KPPAsset Info ");
        sb.append("(assetId:").append(assetId).append(')');
        sb.append("(file name:").append(fileName).append(')');
        sb.append("(file length:").append(fileLen).append(')');
        sb.append("(product type:").append(productType).append(')');
        sb.append("(print copies:").append(printCopies).append(')');
        sb.append("(print size:").append(printSize).append(')');
        sb.append("(request size:").append(requestSize).append(')');
        sb.append("(status:").append(status).append(')');
        sb.append("(crop and fit:").append(cropAndFit).append(')');
        sb.append("(paper type:").append(paperType).append(')');
        sb.append("(template Id:").append(templateId).append(')');
        sb.append("]\n");
        return sb.toString();
    }
}
