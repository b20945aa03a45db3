/*
 * Bundles a menu entry's title, highlight colour, icon and destination string in public fields
 * that the constructor sets together.
 */
package com.evdenor.news.customobjects;

public class SideMenuObject {

    public String title;
    public int highlightColor;
    public int icon;
    public String toLocation;

    public SideMenuObject(String title, int highlightColor, int icon, String toLocation) {
        this.title = title;
        this.highlightColor = highlightColor;
        this.icon = icon;
        this.toLocation = toLocation;
    }

}
