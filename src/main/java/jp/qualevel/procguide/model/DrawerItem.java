/*
 * Describes one drawer menu entry as serializable data: a submenu title string plus an icon ID and
 * a title ID as ints. All three are set by the constructor and can later be changed through the
 * setters, with no checks on the values.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * ドロワーメニュー項目
 */
public class DrawerItem implements Serializable {
    /**
     * サブメニュータイトル
     */
    private String _submenuTitle;

    /**
     * アイコンID
     */
    private int _iconId;

    /**
     * ドロワーメニュータイトルID
     */
    private int _titleId;

    /**
     * コンストラクタ
     */
    public DrawerItem(String submenuTitle, int iconId, int titleId) {
        _submenuTitle = submenuTitle;
        _iconId = iconId;
        _titleId = titleId;
    }

    /**
     * サブメニュータイトル
     */
    public String getSubmenuTitle() {
        return _submenuTitle;
    }

    public void setSubmenuTitle(String submenuTitle) {
        _submenuTitle = submenuTitle;
    }

    /**
     * アイコンID
     */
    public int getIconId() {
        return _iconId;
    }

    public void setIconId(int iconId) {
        _iconId = iconId;
    }

    /**
     * ドロワーメニュータイトルID
     */
    public int getTitleId() {
        return _titleId;
    }

    public void setTitleId(int titleId) {
        _titleId = titleId;
    }
}
