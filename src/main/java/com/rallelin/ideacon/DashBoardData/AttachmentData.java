/*
 * Mutable record of one attachment whose eight fields mirror, in order, the attachment table's
 * columns and the arguments of CommonTables.insertAttachment.
 */
package com.rallelin.ideacon.DashBoardData;

public class AttachmentData {
    public String indexText, name, description, data, fileName, fileExtension;
    /**
     * The adapter shows downloaded equal to 1 as Downloaded, and otherwise downloadProgress
     * followed by a percent sign.
     */
    public int downloadProgress, downloaded;

    public AttachmentData(String indexText, String name, String description, String data, String fileName,
                          String fileExtension, int downloadProgress, int downloaded) {
        this.indexText = indexText;
        this.name = name;
        this.description = description;
        this.data = data;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.downloadProgress = downloadProgress;
        this.downloaded = downloaded;
    }
}
