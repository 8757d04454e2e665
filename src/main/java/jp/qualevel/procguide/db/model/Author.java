/*
 * Holds one row of the ZAUTHORS table as a serializable bean, with the table and column names kept
 * as constants for building queries. Plain getters and setters carry each column, and getName
 * chooses the Japanese or English name for display by passing both to LocaleFilter.langFilter.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

public final class Author implements Serializable {

    public static final String TABLE_NAME = "ZAUTHORS";
    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_SUBJECT_ID = "ZSUBJECT";
    public static final String COLUMN_USER_CODE = "ZUSER_CODE";
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
    public static final String COLUMN_SORT = "ZSORT";
    public static final String COLUMN_AFF_NUMBERS = "ZAFFILIATION_NUMBERS";
    public static final String COLUMN_ZPREFIX = "ZPREFIX";

    /**
     * Boxed, so it stays null until setId is called, while the primitive _sort and _subjectId
     * start at 0.
     */
    private Long _id;
    private String _classification;
    private int _sort;
    private long _subjectId;
    private String _affNumbers;
    private String _nameJa;
    private String _nameEn;
    private String _userCode;
    private String _prefix;
    /**
     * Has no column constant above; it is only set through setDisplayLang and read by getName.
     */
    private String _displayLang;


    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getClassification() {
        return _classification;
    }

    public void setClassification(String classification) {
        _classification = classification;
    }

    public int getSort() {
        return _sort;
    }

    public void setSort(int sort) {
        _sort = sort;
    }

    public long getSubjectId() {
        return _subjectId;
    }

    public void setSubjectId(long subjectId) {
        _subjectId = subjectId;
    }

    public String getAffNumbers() {
        return _affNumbers;
    }

    public void setAffNumbers(String affNumbers) {
        _affNumbers = affNumbers;
    }

    public String getNameJa() {
        return _nameJa;
    }

    public void setNameJa(String nameJa) {
        _nameJa = nameJa;
    }

    public String getNameEn() {
        return _nameEn;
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

    public String getPrefix() {
        return _prefix;
    }

    public void setPrefix(String prefix) {
        _prefix = prefix;
    }

    /**
     * Reads Locale.getDefault() on every call and passes it, both names and _displayLang to
     * LocaleFilter.langFilter, so a change of default locale shows at the next call without
     * touching the stored names.
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), getNameJa(), getNameEn(), getDisplayLang());
    }

    public String getDisplayLang() {
        return _displayLang;
    }

    public void setDisplayLang(String displayLang) {
        _displayLang = displayLang;
    }
}
