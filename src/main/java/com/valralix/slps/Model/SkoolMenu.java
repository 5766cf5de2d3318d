/*
 * Carries one menu, or one item under a menu, as ten strings, each with a getter and a setter and
 * no logic; a value never set reads back as null. The same class serves both roles, so which
 * fields are filled depends only on what the caller copied into it.
 */
package com.valralix.slps.Model;

/**
 * A school menu, or an item listed under one.
 */
public class SkoolMenu {
    /**
     * No link is enforced between Id and MenuId. Weburl and IconImageURL are stored as plain text
     * and are not checked as addresses.
     */
    private String Id, MenuId, Menu_core_id, Menu_placement_id, MenuType, MenuTitle, Title,
            IconImageURL, MenuItemTitle, Weburl;

    public String getId() { return Id; }
    public void setId(String id) { Id = id; }
    public String getMenuId() { return MenuId; }
    public void setMenuId(String menuId) { MenuId = menuId; }
    public String getMenu_core_id() { return Menu_core_id; }
    public void setMenu_core_id(String menu_core_id) { Menu_core_id = menu_core_id; }
    public String getMenu_placement_id() { return Menu_placement_id; }
    public void setMenu_placement_id(String menu_placement_id) { Menu_placement_id = menu_placement_id; }
    public String getMenuType() { return MenuType; }
    public void setMenuType(String menuType) { MenuType = menuType; }
    public String getMenuTitle() { return MenuTitle; }
    public void setMenuTitle(String menuTitle) { MenuTitle = menuTitle; }
    public String getTitle() { return Title; }
    public void setTitle(String title) { Title = title; }
    public String getIconImageURL() { return IconImageURL; }
    public void setIconImageURL(String iconImageURL) { IconImageURL = iconImageURL; }
    public String getMenuItemTitle() { return MenuItemTitle; }
    public void setMenuItemTitle(String menuItemTitle) { MenuItemTitle = menuItemTitle; }
    public String getWeburl() { return Weburl; }
    public void setWeburl(String weburl) { Weburl = weburl; }
}
