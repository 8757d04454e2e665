/*
 * Holds one subject row, set field by field, with a Japanese and an English column for each text
 * that is shown. Raw getters return codes, times, flags and the DOI as stored. The localized
 * getters pick a column pair through LocaleFilter.langFilter, using the default Locale and the
 * inherited display language. getScreenStartEndTime is the only method that builds text: it joins
 * the two times around DateUtils.getTimeBetweenMark() unless both are empty.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.StringUtils;

/**
 * Holds one row of ZSUBJECTS, a talk of a session (called "seminar detail" in older names).
 * Passed between screens as the Intent extra "SUBJECT".
 */
public final class Subject extends common {

    /**
     * The id stays null until it is set. ZSORT is read as text for subjects.
     */
    private Long _id;
    /**
     * As a String, "10" compares before "9", so ordering by this field follows the numbers only
     * once it is parsed.
     */
    private String _sort;
    private String _code;
    private String _displayCode;
    /**
     * A primitive long holding a session id; it reads 0 when unset.
     */
    private long _sessionId;
    private String _affiliationJa;
    private String _affiliationEn;
    private String _keywordJa;
    private String _keywordEn;
    private String _speakerJa;
    private String _speakerEn;
    private String _summaryJa;
    private String _summaryEn;
    private String _titleJa;
    private String _titleEn;
    /**
     * Start and end are raw column text; getStartTime and getEndTime return them unchanged, null
     * included.
     */
    private String _startTime;
    private String _endTime;
    /**
     * An int here, while Presenter keeps its classification as a String.
     */
    private int _classification;
    private String _subtitleJa;
    private String _subtitleEn;
    private String _otherJa;
    private String _otherEn;
    private String _outlineJa;
    private String _outlineEn;
    /**
     * The withdraw and PDF flags are plain ints, so an unset one reads 0.
     */
    private int _withdrawFlg;
    private int _pdfFlg;
    /**
     * The DOI is kept as raw text and returned as is by getDoi.
     */
    private String _doi;
    private String _special;

    /**
     * Null until setId is called, so check it before unboxing.
     */
    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public void setSort(String sort) {
        _sort = sort;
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

    public long getSessionId() {
        return _sessionId;
    }

    public void setSessionId(long sessionId) {
        _sessionId = sessionId;
    }

    public void setAffiliationJa(String affiliationJa) {
        _affiliationJa = affiliationJa;
    }

    public void setAffiliationEn(String affiliationEn) {
        _affiliationEn = affiliationEn;
    }

    public void setKeywordJa(String keywordJa) {
        _keywordJa = keywordJa;
    }

    public void setKeywordEn(String keywordEn) {
        _keywordEn = keywordEn;
    }

    public void setSpeakerJa(String speakerJa) {
        _speakerJa = speakerJa;
    }

    public void setSpeakerEn(String speakerEn) {
        _speakerEn = speakerEn;
    }

    public void setSummaryJa(String summaryJa) {
        _summaryJa = summaryJa;
    }

    public void setSummaryEn(String summaryEn) {
        _summaryEn = summaryEn;
    }

    public void setTitleJa(String titleJa) {
        _titleJa = titleJa;
    }

    public void setTitleEn(String titleEn) {
        _titleEn = titleEn;
    }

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

    public int getClassification() {
        return _classification;
    }

    public void setClassification(int classification) {
        _classification = classification;
    }

    public void setSubtitleJa(String subtitleJa) {
        _subtitleJa = subtitleJa;
    }

    public void setSubtitleEn(String subtitleEn) {
        _subtitleEn = subtitleEn;
    }

    public void setOtherJa(String otherJa) {
        _otherJa = otherJa;
    }

    public void setOtherEn(String otherEn) {
        _otherEn = otherEn;
    }

    public void setOutlineJa(String outlineJa) {
        _outlineJa = outlineJa;
    }

    public void setOutlineEn(String outlineEn) {
        _outlineEn = outlineEn;
    }

    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    public void setWithdrawFlg(int withdrawFlg) {
        _withdrawFlg = withdrawFlg;
    }

    public int getPdfFlg() {
        return _pdfFlg;
    }

    public void setPdfFlg(int pdfFlg) {
        _pdfFlg = pdfFlg;
    }

    public String getDoi() {
        return _doi;
    }

    public void setDoi(String doi) {
        _doi = doi;
    }

    public void setSpecial(String special) {
        _special = special;
    }

    /**
     * Each localized getter below hands its Ja and En pair to LocaleFilter.langFilter with
     * Locale.getDefault() and getDisplayLang(), both read afresh on every call.
     */
    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), _titleJa, _titleEn, getDisplayLang());
    }

    /**
     * Spelled getSubtitle here but getSubTitle in Session, so code written against one class will
     * not compile against the other.
     */
    public String getSubtitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), _subtitleJa, _subtitleEn, getDisplayLang());
    }

    public String getKeyword() {
        return LocaleFilter.langFilter(Locale.getDefault(), _keywordJa, _keywordEn, getDisplayLang());
    }

    public String getSummary() {
        return LocaleFilter.langFilter(Locale.getDefault(), _summaryJa, _summaryEn, getDisplayLang());
    }

    public String getSpeaker() {
        return LocaleFilter.langFilter(Locale.getDefault(), _speakerJa, _speakerEn, getDisplayLang());
    }

    public String getAffiliation() {
        return LocaleFilter.langFilter(Locale.getDefault(), _affiliationJa, _affiliationEn, getDisplayLang());
    }

    public String getOther() {
        return LocaleFilter.langFilter(Locale.getDefault(), _otherJa, _otherEn, getDisplayLang());
    }

    /**
     * Start and end joined by DateUtils.getTimeBetweenMark(). A subject with neither time gives "",
     * and the list row then hides its time line.
     */
    public String getScreenStartEndTime() {
        // TextUtils.isEmpty is true both for null and for a zero-length String, so only a subject
        // missing both times takes this branch.
        if (TextUtils.isEmpty(_startTime) && TextUtils.isEmpty(_endTime)) {
            return "";
        }
        // With one side missing, the mark still appears. Start "10:00" and no end give "10:00"
        // followed by the mark, with fillNull standing in for the absent end.
        return StringUtils.fillNull(_startTime) + DateUtils.getTimeBetweenMark() + StringUtils.fillNull(_endTime);
    }
}
