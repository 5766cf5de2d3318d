/*
 * Holds one student as thirteen strings filled through setters, with no logic beyond storing them.
 * Only Id, SchoolId, FullName, ClassId and SectionId can be read back; the rest are write-only
 * here, and any field never set stays null.
 */
package com.valralix.slps.Model;

/**
 * A parent's child as the school's student service describes it.
 */
public class Student {
    /**
     * FullName is a separate field and is not built from StudentFirstName and StudentLastName, so
     * callers must set it themselves. IsSMSEnabled and IsSiblingStudent are kept as text, not
     * booleans.
     */
    private String Id, SchoolId, CreatedBy, StudentFirstName, StudentLastName, StudentSchoolIdentity,
            FullName, ClassId, SectionId, IsSMSEnabled, ParentUserId, IsSiblingStudent, SiblingStudentSchoolId;

    public String getId() { return Id; }
    public void setId(String id) { Id = id; }
    public String getSchoolId() { return SchoolId; }
    public void setSchoolId(String schoolId) { SchoolId = schoolId; }
    public void setCreatedBy(String createdBy) { CreatedBy = createdBy; }
    public void setStudentFirstName(String studentFirstName) { StudentFirstName = studentFirstName; }
    public void setStudentLastName(String studentLastName) { StudentLastName = studentLastName; }
    public void setStudentSchoolIdentity(String studentSchoolIdentity) { StudentSchoolIdentity = studentSchoolIdentity; }
    /**
     * Returns null unless setFullName was called.
     */
    public String getFullName() { return FullName; }
    public void setFullName(String fullName) { FullName = fullName; }
    public String getClassId() { return ClassId; }
    public void setClassId(String classId) { ClassId = classId; }
    public String getSectionId() { return SectionId; }
    public void setSectionId(String sectionId) { SectionId = sectionId; }
    public void setIsSMSEnabled(String isSMSEnabled) { IsSMSEnabled = isSMSEnabled; }
    public void setParentUserId(String parentUserId) { ParentUserId = parentUserId; }
    public void setIsSiblingStudent(String isSiblingStudent) { IsSiblingStudent = isSiblingStudent; }
    public void setSiblingStudentSchoolId(String siblingStudentSchoolId) { SiblingStudentSchoolId = siblingStudentSchoolId; }
}
