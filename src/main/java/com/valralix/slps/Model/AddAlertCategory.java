package com.valralix.slps.Model;

/**
 * One row of a recipient picker: a category, class, section or student (ID, Name), a role
 * (RoleId, RoleName) or a staff member (Staffuserid, Staffname), and whether it is picked.
 */
public class AddAlertCategory {
    private String ID, Name, Staffuserid, Staffname, RoleId, RoleName;
    private Boolean Selected = false;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public String getName() { return Name; }
    public void setName(String name) { Name = name; }
    public Boolean getSelected() { return Selected; }
    public void setSelected(Boolean selected) { Selected = selected; }
    public String getStaffuserid() { return Staffuserid; }
    public void setStaffuserid(String staffuserid) { Staffuserid = staffuserid; }
    public String getStaffname() { return Staffname; }
    public void setStaffname(String staffname) { Staffname = staffname; }
    public String getRoleId() { return RoleId; }
    public void setRoleId(String roleId) { RoleId = roleId; }
    public String getRoleName() { return RoleName; }
    public void setRoleName(String roleName) { RoleName = roleName; }
}
