/*
 * Holds a navigation entry's title and icon in public, mutable fields.
 */
package jp.qualevel.procguide.model;

public final class NavigationItem {
    public String mTitle;
    public int mIcon;

    public NavigationItem(String title, int icon) {
        mTitle = title;
        mIcon = icon;
    }
}
