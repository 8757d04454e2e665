package jp.qualevel.procguide.model;

import android.content.Intent;

/**
 * トップメニュー項目。ダッシュボードのセルとドロワーの行の元になる。
 */
public class TopMenuListItem {
    /**
     * 見出し(dashboard_sec_*)かどうか。見出しは画面を持たず、intentはnull。
     */
    private boolean _section;

    /**
     * アイコンID
     */
    private int _imageIcon;

    /**
     * メニュー名の文字列リソースID
     */
    private int _menuName;

    /**
     * 開く画面
     */
    private Intent _intent;

    /**
     * バッジの件数。0以下ならバッジなし。
     */
    private int _badgeCount;

    /**
     * バッジの背景色
     */
    private int _badgeColor;

    /**
     * コンストラクタ
     */
    public TopMenuListItem(boolean section, int imageIcon, int menuName, Intent intent) {
        _section = section;
        _imageIcon = imageIcon;
        _menuName = menuName;
        _intent = intent;
    }

    public boolean isSection() {
        return _section;
    }

    public int getImageIcon() {
        return _imageIcon;
    }

    public int getMenuName() {
        return _menuName;
    }

    public Intent getIntent() {
        return _intent;
    }

    public int getBadgeCount() {
        return _badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        _badgeCount = badgeCount;
    }

    public int getBadgeColor() {
        return _badgeColor;
    }

    public void setBadgeColor(int badgeColor) {
        _badgeColor = badgeColor;
    }
}
