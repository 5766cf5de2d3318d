/*
 * Holds one timetable period as three strings. id and name can be read back, while school_id is
 * write-only; unset values stay null.
 */
package com.valralix.slps.Model;

/**
 * One of the school's timetable periods.
 */
public class perioditem {
    private String id, name, school_id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setSchool_id(String school_id) { this.school_id = school_id; }
}
