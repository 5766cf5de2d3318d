/*
 * Holds one uploaded document as eight strings plus a tick flag, with plain accessors and no
 * checks. Strings never set read back as null.
 */
package com.valralix.slps.Model;

/**
 * A document of a canteen-menu or school-policies menu, and whether it is ticked for deletion.
 */
public class UploadCanteenMenuListItem {
    /**
     * IsActive is held as text, not as a boolean, and can only be written here.
     */
    private String Id, Itemid, MenuId, CreatedBy, FileName, FileDescription, URL, IsActive;
    /**
     * Ischeck starts false rather than null, so a fresh item reads as unticked. setIscheck(null)
     * stores null, and unboxing that result would throw.
     */
    private Boolean Ischeck = false;

    public void setId(String id) { Id = id; }
    public String getItemid() { return Itemid; }
    public void setItemid(String itemid) { Itemid = itemid; }
    public void setMenuId(String menuId) { MenuId = menuId; }
    public void setCreatedBy(String createdBy) { CreatedBy = createdBy; }
    public String getFileName() { return FileName; }
    public void setFileName(String fileName) { FileName = fileName; }
    public String getFileDescription() { return FileDescription; }
    public void setFileDescription(String fileDescription) { FileDescription = fileDescription; }
    public String getURL() { return URL; }
    public void setURL(String URL) { this.URL = URL; }
    public void setIsActive(String isActive) { IsActive = isActive; }
    public Boolean getIscheck() { return Ischeck; }
    public void setIscheck(Boolean ischeck) { Ischeck = ischeck; }
}
