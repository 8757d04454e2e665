/*
 * Holds one session row, set field by field, with a Japanese and an English column for each text
 * that is shown. Plain getters return raw columns such as code, date and times. The localized
 * getters combine a column pair with the default Locale and the display language inherited from
 * common, and the screen time getters wrap the raw times for display. It travels as a Serializable
 * Intent extra, and every field is a String, a Long or a primitive, so any new field must also be
 * serializable or transient.
 */
package jp.qualevel.procguide.db.model;

import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.StringUtils;

/**
 * Holds one row of ZSESSIONS. Passed between screens as the Intent extra "SESSION". The
 * localized getters pick the Japanese or English column through LocaleFilter.langFilter.
 */
public final class Session extends common {

    /**
     * The id stays null until it is set, which separates an unsaved session from one with a key.
     */
    private Long _id;
    /**
     * A primitive long, so a session without a place reads 0; only _id can be null.
     */
    private long _placeId;
    /**
     * _code and _displayCode are separate fields with separate setters; nothing here derives one
     * from the other.
     */
    private String _code;
    private String _displayCode;
    private String _categoryCode;
    private String _categoryJa;
    private String _categoryEn;
    private int _categorySort;
    /**
     * Colour codes are stored as text and are not parsed or checked here.
     */
    private String _categoryColorCode;
    private String _section1ColorCode;
    /**
     * Date and times are kept as the column text; nothing here parses them, so their format is
     * whatever the row held.
     */
    private String _date;
    private String _startTime;
    private String _endTime;
    private String _section1Ja;
    private String _section1En;
    private String _subSection1Ja;
    private String _subSection1En;
    /**
     * The sort ints default to 0 when a setter is never called.
     */
    private int _section1Sort;
    private String _section2Ja;
    private String _section2En;
    private int _section2Sort;
    private String _titleJa;
    private String _titleEn;
    private String _presenterJa;
    private String _presenterEn;
    private String _otherJa;
    private String _otherEn;
    private int _sort;
    private String _locale;
    private String _subtitleJa;
    private String _subtitleEn;
    private String _listOtherJa;
    private String _listOtherEn;
    /**
     * The flags are plain ints; _withdrawFlg is the only one with a getter here, and like the rest
     * it reads 0 when never set.
     */
    private int _timetableFlg;
    private int _withdrawFlg;
    private String _descriptionJa;
    private String _descriptionEn;
    private String _special;

    /**
     * Returns null for a session whose id was never set, so callers that unbox it to long must
     * test for null first.
     */
    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public long getPlaceId() {
        return _placeId;
    }

    public void setPlaceId(long placeId) {
        _placeId = placeId;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public String getDisplayCode() {
        return _displayCode;
    }

    public void setDisplayCode(String displayCode) {
        _displayCode = displayCode;
    }

    public String getCategoryCode() {
        return _categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        _categoryCode = categoryCode;
    }

    public void setCategoryJa(String categoryJa) {
        _categoryJa = categoryJa;
    }

    public void setCategoryEn(String categoryEn) {
        _categoryEn = categoryEn;
    }

    public void setCategorySort(int categorySort) {
        _categorySort = categorySort;
    }

    public String getCategoryColorCode() {
        return _categoryColorCode;
    }

    public void setCategoryColorCode(String categoryColorCode) {
        _categoryColorCode = categoryColorCode;
    }

    public String getSection1ColorCode() {
        return _section1ColorCode;
    }

    public void setSection1ColorCode(String section1ColorCode) {
        _section1ColorCode = section1ColorCode;
    }

    /**
     * Returns the raw date text, or null if it was never set; no formatting or parsing happens
     * here.
     */
    public String getDate() {
        return _date;
    }

    public void setDate(String date) {
        _date = date;
    }

    /**
     * The raw start time, possibly null; use getScreenStartTime for display.
     */
    public String getStartTime() {
        return _startTime;
    }

    public void setStartTime(String startTime) {
        _startTime = startTime;
    }

    public String getEndTime() {
        return _endTime;
    }

    public void setEndTime(String endTime) {
        _endTime = endTime;
    }

    public void setSection1Ja(String section1Ja) {
        _section1Ja = section1Ja;
    }

    public void setSection1En(String section1En) {
        _section1En = section1En;
    }

    public void setSubSection1Ja(String subSection1Ja) {
        _subSection1Ja = subSection1Ja;
    }

    public void setSubSection1En(String subSection1En) {
        _subSection1En = subSection1En;
    }

    public void setSection1Sort(int section1Sort) {
        _section1Sort = section1Sort;
    }

    public void setSection2Ja(String section2Ja) {
        _section2Ja = section2Ja;
    }

    public void setSection2En(String section2En) {
        _section2En = section2En;
    }

    public void setSection2Sort(int section2Sort) {
        _section2Sort = section2Sort;
    }

    public void setTitleJa(String titleJa) {
        _titleJa = titleJa;
    }

    public void setTitleEn(String titleEn) {
        _titleEn = titleEn;
    }

    public void setPresenterJa(String presenterJa) {
        _presenterJa = presenterJa;
    }

    public void setPresenterEn(String presenterEn) {
        _presenterEn = presenterEn;
    }

    public void setOtherJa(String otherJa) {
        _otherJa = otherJa;
    }

    public void setOtherEn(String otherEn) {
        _otherEn = otherEn;
    }

    public void setSort(int sort) {
        _sort = sort;
    }

    public void setLocale(String locale) {
        _locale = locale;
    }

    public void setSubtitleJa(String subtitleJa) {
        _subtitleJa = subtitleJa;
    }

    public void setSubtitleEn(String subtitleEn) {
        _subtitleEn = subtitleEn;
    }

    public void setListOtherJa(String listOtherJa) {
        _listOtherJa = listOtherJa;
    }

    public void setListOtherEn(String listOtherEn) {
        _listOtherEn = listOtherEn;
    }

    public void setTimetableFlg(int timetableFlg) {
        _timetableFlg = timetableFlg;
    }

    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    public void setWithdrawFlg(int withdrawFlg) {
        _withdrawFlg = withdrawFlg;
    }

    public void setDescriptionJa(String descriptionJa) {
        _descriptionJa = descriptionJa;
    }

    public void setDescriptionEn(String descriptionEn) {
        _descriptionEn = descriptionEn;
    }

    public void setSpecial(String special) {
        _special = special;
    }

    /**
     * Every localized getter passes its Ja and En columns to LocaleFilter.langFilter with
     * Locale.getDefault() and getDisplayLang(). Which column is returned, and what happens when
     * one is null, is decided there.
     */
    public String getCategory() {
        return LocaleFilter.langFilter(Locale.getDefault(), _categoryJa, _categoryEn, getDisplayLang());
    }

    public String getSection1() {
        return LocaleFilter.langFilter(Locale.getDefault(), _section1Ja, _section1En, getDisplayLang());
    }

    public String getSection2() {
        return LocaleFilter.langFilter(Locale.getDefault(), _section2Ja, _section2En, getDisplayLang());
    }

    /**
     * Reads both values on each call, so setDisplayLang on this object changes the result of the
     * next call.
     */
    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), _titleJa, _titleEn, getDisplayLang());
    }

    /**
     * Note the capital T here; Subject spells the same getter getSubtitle.
     */
    public String getSubTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), _subtitleJa, _subtitleEn, getDisplayLang());
    }

    public String getListOther() {
        return LocaleFilter.langFilter(Locale.getDefault(), _listOtherJa, _listOtherEn, getDisplayLang());
    }

    /**
     * The start time as shown on screen ("HH:mm"), or "" when the row has none.
     */
    public String getScreenStartTime() {
        // Prefer this to getStartTime when building text, because concatenating a raw null String
        // in Java yields the word null.
        return StringUtils.fillNull(_startTime);
    }

    /**
     * The end time as shown on screen ("HH:mm"), or "" when the row has none.
     */
    public String getScreenEndTime() {
        // Same wrapping as getScreenStartTime, for _endTime; the raw value is still available
        // through getEndTime.
        return StringUtils.fillNull(_endTime);
    }
}
