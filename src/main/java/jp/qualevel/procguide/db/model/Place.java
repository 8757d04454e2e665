/*
 * Holds one row of ZPLACES: a place code, Japanese and English hall and place names, a hall sort
 * key, a map number, lx and ly values and a special string. getHall and getPlace each pick one
 * language through LocaleFilter.langFilter, using the display language inherited from common.
 * getScreenPlace then joins the two into a single label.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * getDisplayLang is not declared in this class, so it comes from common; getHall and getPlace both
 * depend on it.
 */
public final class Place extends common implements Serializable {

    public static final String TABLE_NAME = "ZPLACES";
    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_PLACE_CODE = "ZPLACE_CODE";
    public static final String COLUMN_HALL_JA = "ZHALL_JA";
    public static final String COLUMN_HALL_EN = "ZHALL_EN";
    public static final String COLUMN_HALL_SORT = "ZHALL_SORT";
    public static final String COLUMN_PLACE_JA = "ZPLACE_JA";
    public static final String COLUMN_PLACE_EN = "ZPLACE_EN";
    public static final String COLUMN_ZMAP_NUMBER = "ZMAP_NUMBER";
    public static final String COLUMN_LX = "ZLX";
    public static final String COLUMN_LY = "ZLY";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";

    /**
     * Null until setId is called; the int fields start at 0 and the other strings at null.
     */
    private Long _id = null;
    private String _placeCode;
    private String _hallJa;
    private String _hallEn;
    private int _hallSort;
    private String _placeJa;
    private String _placeEn;
    private int _mapNumber;
    private int _lx;
    private int _ly;
    private String _special;

    public void setId(Long id) {
        _id = id;
    }

    public Long getId() {
        return _id;
    }

    public String getPlaceCode() {
        return _placeCode;
    }

    public void setPlaceCode(String placeCode) {
        _placeCode = placeCode;
    }

    public String getHallJa() {
        return _hallJa;
    }

    public void setHallJa(String hallJa) {
        _hallJa = hallJa;
    }

    public String getHallEn() {
        return _hallEn;
    }

    public void setHallEn(String hallEn) {
        _hallEn = hallEn;
    }

    public int getHallSort() {
        return _hallSort;
    }

    public void setHallSort(int hallSort) {
        _hallSort = hallSort;
    }

    public String getPlaceJa() {
        return _placeJa;
    }

    public void setPlaceJa(String placeJa) {
        _placeJa = placeJa;
    }

    public String getPlaceEn() {
        return _placeEn;
    }

    public void setPlaceEn(String placeEn) {
        _placeEn = placeEn;
    }

    public int getMapNumber() {
        return _mapNumber;
    }

    public void setMapNumber(int mapNumber) {
        _mapNumber = mapNumber;
    }

    public int getLx() {
        return _lx;
    }

    public void setLx(int lx) {
        _lx = lx;
    }

    public int getLy() {
        return _ly;
    }

    public void setLy(int ly) {
        _ly = ly;
    }

    public String getSpecial() {
        return _special;
    }

    public void setSpecial(String special) {
        _special = special;
    }

    public String getHall() {
        // Recomputed from the default Locale on each call; nothing is cached between calls.
        return LocaleFilter.langFilter(Locale.getDefault(), getHallJa(), getHallEn(), getDisplayLang());
    }

    public String getPlace() {
        return LocaleFilter.langFilter(Locale.getDefault(), getPlaceJa(), getPlaceEn(), getDisplayLang());
    }

    public String getScreenPlace() {
        // TextUtils.isEmpty treats null and "" alike, and getHall and getPlace each rerun
        // langFilter here. With hall "A" and place "101" the result is "A(101)"; an empty place
        // gives "A"; an empty place and an empty hall give "".
        return TextUtils.isEmpty(getPlace()) ?
                (TextUtils.isEmpty(getHall()) ? "" : getHall()) :
                getHall() + "(" + getPlace() + ")";
    }


}
