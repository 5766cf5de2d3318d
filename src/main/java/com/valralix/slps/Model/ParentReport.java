/*
 * Carries one report-card mark as seven strings set one at a time. Nothing is parsed, so for_date
 * and grade keep whatever text they were given, and fields never set stay null.
 */
package com.valralix.slps.Model;

/**
 * One mark on a student's report card.
 */
public class ParentReport {
    /**
     * id, assessment_id and subject_id have setters but no getters, so only the date, the two
     * names and the grade can be read back.
     */
    private String id, for_date, assessment_id, assessment_name, subject_id, subject_name, grade;

    public void setId(String id) { this.id = id; }
    public String getFor_date() { return for_date; }
    public void setFor_date(String for_date) { this.for_date = for_date; }
    public void setAssessment_id(String assessment_id) { this.assessment_id = assessment_id; }
    public String getAssessment_name() { return assessment_name; }
    public void setAssessment_name(String assessment_name) { this.assessment_name = assessment_name; }
    public void setSubject_id(String subject_id) { this.subject_id = subject_id; }
    public String getSubject_name() { return subject_name; }
    public void setSubject_name(String subject_name) { this.subject_name = subject_name; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
}
