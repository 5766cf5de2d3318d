package com.valralix.slps.Model;

/**
 * A file attached to an item: a picked file (path and name) or one the server sent back.
 */
public class AttachmentsItems {
    private String AttachmentName, Filespath, Filename;

    public String getAttachmentName() { return AttachmentName; }
    public void setAttachmentName(String attachmentName) { AttachmentName = attachmentName; }
    public String getFilespath() { return Filespath; }
    public void setFilespath(String filespath) { Filespath = filespath; }
    public String getFilename() { return Filename; }
    public void setFilename(String filename) { Filename = filename; }
}
