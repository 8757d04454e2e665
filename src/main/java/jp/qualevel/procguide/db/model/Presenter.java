/*
 * Holds a presenter row: a name, a title and six affiliations, each split into a Japanese and an
 * English column, plus a session id and a user code. getName is the only localized read. It hands
 * both name columns, the default Locale and the display language inherited from common to
 * LocaleFilter.langFilter, so the same object can show either name depending on setDisplayLang.
 */
package jp.qualevel.procguide.db.model;

import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Holds one row of ZPRESENTERS, a presenter of a session.
 */
public final class Presenter extends common {

    private Long _id;
    private String _classification;
    private int _sort;
    /**
     * A primitive long, so a presenter whose session id was never set reads as 0, not null as _id
     * would.
     */
    private long _sessionId;
    private String _nameJa;
    private String _nameEn;
    /**
     * Kept apart from the name, so it stays the same whichever language getName returns.
     */
    private String _userCode;
    private String _titleJa;
    private String _titleEn;
    private String _aff1Ja;
    private String _aff1En;
    private String _aff2Ja;
    private String _aff2En;
    private String _aff3Ja;
    private String _aff3En;
    private String _aff4Ja;
    private String _aff4En;
    private String _aff5Ja;
    private String _aff5En;
    private String _aff6Ja;
    private String _aff6En;

    public void setId(Long id) {
        _id = id;
    }

    public void setClassification(String classification) {
        _classification = classification;
    }

    public void setSort(int sort) {
        _sort = sort;
    }

    public long getSessionId() {
        return _sessionId;
    }

    public void setSessionId(long sessionId) {
        _sessionId = sessionId;
    }

    public void setNameJa(String nameJa) {
        _nameJa = nameJa;
    }

    public void setNameEn(String nameEn) {
        _nameEn = nameEn;
    }

    public String getUserCode() {
        return _userCode;
    }

    public void setUserCode(String userCode) {
        _userCode = userCode;
    }

    public void setTitleJa(String titleJa) {
        _titleJa = titleJa;
    }

    public void setTitleEn(String titleEn) {
        _titleEn = titleEn;
    }

    public void setAff1Ja(String aff1Ja) {
        _aff1Ja = aff1Ja;
    }

    public void setAff1En(String aff1En) {
        _aff1En = aff1En;
    }

    public void setAff2Ja(String aff2Ja) {
        _aff2Ja = aff2Ja;
    }

    public void setAff2En(String aff2En) {
        _aff2En = aff2En;
    }

    public void setAff3Ja(String aff3Ja) {
        _aff3Ja = aff3Ja;
    }

    public void setAff3En(String aff3En) {
        _aff3En = aff3En;
    }

    public void setAff4Ja(String aff4Ja) {
        _aff4Ja = aff4Ja;
    }

    public void setAff4En(String aff4En) {
        _aff4En = aff4En;
    }

    public void setAff5Ja(String aff5Ja) {
        _aff5Ja = aff5Ja;
    }

    public void setAff5En(String aff5En) {
        _aff5En = aff5En;
    }

    public void setAff6Ja(String aff6Ja) {
        _aff6Ja = aff6Ja;
    }

    public void setAff6En(String aff6En) {
        _aff6En = aff6En;
    }

    /**
     * Locale.getDefault() and getDisplayLang() are read on every call, so a later locale change or
     * setDisplayLang takes effect without rebuilding the object. A null display language is passed
     * on unchanged.
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), _nameJa, _nameEn, getDisplayLang());
    }
}
