/*
 * Holds one absence or lateness record as five unparsed strings. for_period and status can be set
 * but not read back, so readers see only the date, the period name and the status name.
 */
package com.valralix.slps.Model;

/**
 * A period in which a student was absent or late.
 */
public class absent_late_items {
    private String for_date, for_period, for_periodname, status, statusname;

    public String getFor_date() { return for_date; }
    public void setFor_date(String for_date) { this.for_date = for_date; }
    public void setFor_period(String for_period) { this.for_period = for_period; }
    public String getFor_periodname() { return for_periodname; }
    public void setFor_periodname(String for_periodname) { this.for_periodname = for_periodname; }
    public void setStatus(String status) { this.status = status; }
    public String getStatusname() { return statusname; }
    public void setStatusname(String statusname) { this.statusname = statusname; }
}
