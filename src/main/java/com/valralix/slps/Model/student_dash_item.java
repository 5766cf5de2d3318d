/*
 * Stores one dashboard row as two parallel slots, the fields ending in 1 and 2, each with a title,
 * subtitle, value, progress value and label pair, plus flags and two image ints. The class only
 * stores values, so nothing ties the filled fields to the kind of row the flags describe.
 */
package com.valralix.slps.Model;

/**
 * One dashboard row: two progress circles, two images, or two label/value pairs.
 */
public class student_dash_item {
    /**
     * All four flags default to false. showimage has a getter but no setter, so it stays false on
     * every instance.
     */
    private boolean isprogress, showimage, showpercentage1, showpercentage2;
    /**
     * Most strings start as empty text rather than null, so readers get "" for anything never set.
     * haxdashcolor1 and haxdashcolor2 have no initialiser and stay null until set.
     */
    private String title1 = "", title2 = "", subtitle1 = "", subtitle2 = "", calvalue1 = "", calvalue2 = "",
            progressvalue1 = "", progressvalue2 = "", lbl1 = "", lbl2 = "", lbl1value = "", lbl2value = "",
            haxdashcolor1, haxdashcolor2;
    /**
     * image1 and image2 have getters only, so they keep the int default of 0 on every instance.
     */
    private int image1, image2;

    public boolean getIsprogress() { return isprogress; }
    public void setIsprogress(boolean isprogress) { this.isprogress = isprogress; }
    public boolean getShowimage() { return showimage; }
    public boolean getShowpercentage1() { return showpercentage1; }
    public void setShowpercentage1(boolean showpercentage1) { this.showpercentage1 = showpercentage1; }
    public boolean getShowpercentage2() { return showpercentage2; }
    public void setShowpercentage2(boolean showpercentage2) { this.showpercentage2 = showpercentage2; }
    public String getTitle1() { return title1; }
    public void setTitle1(String title1) { this.title1 = title1; }
    public String getTitle2() { return title2; }
    public void setTitle2(String title2) { this.title2 = title2; }
    public String getSubtitle1() { return subtitle1; }
    /**
     * subtitle1, subtitle2, calvalue1 and calvalue2 have no setters, so these four getters always
     * return empty text.
     */
    public String getSubtitle2() { return subtitle2; }
    public String getCalvalue1() { return calvalue1; }
    public String getCalvalue2() { return calvalue2; }
    public String getProgressvalue1() { return progressvalue1; }
    public void setProgressvalue1(String progressvalue1) { this.progressvalue1 = progressvalue1; }
    public String getProgressvalue2() { return progressvalue2; }
    public void setProgressvalue2(String progressvalue2) { this.progressvalue2 = progressvalue2; }
    public String getLbl1() { return lbl1; }
    public void setLbl1(String lbl1) { this.lbl1 = lbl1; }
    public String getLbl2() { return lbl2; }
    public void setLbl2(String lbl2) { this.lbl2 = lbl2; }
    public String getLbl1value() { return lbl1value; }
    public void setLbl1value(String lbl1value) { this.lbl1value = lbl1value; }
    public String getLbl2value() { return lbl2value; }
    public void setLbl2value(String lbl2value) { this.lbl2value = lbl2value; }
    public String getHaxdashcolor1() { return haxdashcolor1; }
    public void setHaxdashcolor1(String haxdashcolor1) { this.haxdashcolor1 = haxdashcolor1; }
    public String getHaxdashcolor2() { return haxdashcolor2; }
    public void setHaxdashcolor2(String haxdashcolor2) { this.haxdashcolor2 = haxdashcolor2; }
    public int getImage1() { return image1; }
    public int getImage2() { return image2; }
}
