/*
 * Carries one drawer entry as six strings and a flag, with plain accessors and no checks. Strings
 * never set read back as null, and isnumber starts false.
 */
package com.valralix.slps.Model;

/**
 * One drawer entry: a school setting (number or web address) or a fixed entry.
 */
public class SliderItem {
    /**
     * SchoolId and SettingId can be set but not read back through this class.
     */
    private String ID, SchoolId, SettingId, SettingName, SettingValue, menutype;
    /**
     * isnumber only records what the caller set; nothing here inspects SettingValue to decide it.
     */
    private boolean isnumber;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public void setSchoolId(String schoolId) { SchoolId = schoolId; }
    public void setSettingId(String settingId) { SettingId = settingId; }
    public String getSettingName() { return SettingName; }
    public void setSettingName(String settingName) { SettingName = settingName; }
    public String getSettingValue() { return SettingValue; }
    public void setSettingValue(String settingValue) { SettingValue = settingValue; }
    public boolean isIsnumber() { return isnumber; }
    public void setIsnumber(boolean isnumber) { this.isnumber = isnumber; }
    public String getMenutype() { return menutype; }
    public void setMenutype(String menutype) { this.menutype = menutype; }
}
