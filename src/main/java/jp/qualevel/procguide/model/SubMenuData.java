/*
 * Holds one submenu entry as serializable data: screen title, icon name, URL, HTML output file
 * name and a map number. There is no constructor logic; every field is filled through its setter.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * サブメニューデータ
 */
public final class SubMenuData implements Serializable {
    private String _screenTitle; // スクリーンタイトル
    private String _name; // アイコン名称
    private String _url; // URL
    private String _htmlFileName; // HTML出力用のファイル名
    /**
     * Stays 0 until setMapNo is called. If passed to SessionBoothMapParam.setParams, 0 is looked
     * up as map 1.
     */
    private int _mapNo; // 地図番号

    /**
     * スクリーンタイトル
     */
    public String getScreenTitle() {
        return _screenTitle;
    }

    public void setScreenTitle(String screenTitle) {
        _screenTitle = screenTitle;
    }

    /**
     * アイコン名称
     */
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * URL
     */
    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        _url = url;
    }

    /**
     * HTML出力用のファイル名
     */
    public String getHtmlFileName() {
        return _htmlFileName;
    }

    public void setHtmlFileName(String htmlFileName) {
        _htmlFileName = htmlFileName;
    }

    /**
     *
     * @return 地図番号
     */
    public int getMapNo() {
        return _mapNo;
    }

    public void setMapNo(int mapNo) {
        this._mapNo = mapNo;
    }
}
