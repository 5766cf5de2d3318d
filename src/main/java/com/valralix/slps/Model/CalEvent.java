/*
 * Holds one alert as plain stored state with no checks. Each setter keeps its argument as given,
 * null included, and each getter returns it, or null if it was never set.
 */
package com.valralix.slps.Model;

import java.util.Date;

/**
 * An alert or event posted to the school, as the Recent Alerts list shows it.
 */
public class CalEvent {
    private String ItemId, MenuId, Title, Description;
    /**
     * The three dates are independent fields; nothing here orders StartDate before EndDate or ties
     * eventdate to either.
     */
    private Date eventdate, StartDate, EndDate;

    public String getItemId() { return ItemId; }
    public void setItemId(String itemId) { ItemId = itemId; }
    public String getMenuId() { return MenuId; }
    public void setMenuId(String menuId) { MenuId = menuId; }
    public String getTitle() { return Title; }
    public void setTitle(String title) { Title = title; }
    public String getDescription() { return Description; }
    public void setDescription(String description) { Description = description; }
    public Date getEventdate() { return eventdate; }
    public void setEventdate(Date eventdate) { this.eventdate = eventdate; }
    public Date getStartDate() { return StartDate; }
    public void setStartDate(Date startDate) { StartDate = startDate; }
    public Date getEndDate() { return EndDate; }
    public void setEndDate(Date endDate) { EndDate = endDate; }
}
