/*
 * Holds an exhibitor section row. Only the code and the localized name are read back, and getName
 * picks between the Japanese and English columns through LocaleFilter.langFilter.
 */
package jp.qualevel.procguide.db.model;

import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Holds one row of ZSECTIONS, an exhibitor section.
 */
public final class Section extends common {

    private Long _id;
    private int _sort;
    private String _nameJa;
    private String _nameEn;
    private String _code;
    private String _special;

    public void setId(Long id) {
        _id = id;
    }

    public void setSort(int sort) {
        _sort = sort;
    }

    public void setNameJa(String nameJa) {
        _nameJa = nameJa;
    }

    public void setNameEn(String nameEn) {
        _nameEn = nameEn;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public void setSpecial(String special) {
        _special = special;
    }

    /**
     * Uses the default Locale and the inherited display language, both read afresh on each call,
     * so nothing is cached.
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), _nameJa, _nameEn, getDisplayLang());
    }
}
