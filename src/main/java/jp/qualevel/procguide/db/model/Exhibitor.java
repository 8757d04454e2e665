/*
 * Holds one exhibitor row with Japanese and English versions of most text fields. The
 * language-neutral getters choose within each pair through LocaleFilter.langFilter, using the
 * current default locale and the inherited getDisplayLang(). getInitial decides instead by an
 * exact locale match. The int *Sort fields are ordering keys kept beside their display text. lx,
 * ly, rx and ry place the booth on the hall map.
 */
package jp.qualevel.procguide.db.model;

import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Holds one row of ZEXHIBITORS. Passed between screens as the Intent extra "EXHIBITOR".
 */
public final class Exhibitor extends common {

    /**
     * Row id. It has only a setter; no getter exists here.
     */
    private Long _id;
    private String _code;
    private String _boothNumber;
    /**
     * Each int *Sort value orders its text field, so a list can be sorted by the key rather than
     * by comparing strings.
     */
    private int _boothNumberSort;
    /**
     * Initials exist in both languages, each with its own sort key; getInitial picks one pair
     * member by locale.
     */
    private String _initialJa;
    private int _initialJaSort;
    private String _initialEn;
    private int _initialEnSort;
    private String _nameJa;
    private int _nameJaSort;
    private String _nameEn;
    private int _nameEnSort;
    /**
     * A single value, not split by language.
     */
    private String _furigana;
    private String _url1Ja;
    private String _url1En;
    private String _url2Ja;
    private String _url2En;
    private String _zipcode;
    private String _addressJa;
    private String _addressEn;
    /**
     * Telephone, fax and email have one value for both languages.
     */
    private String _tel;
    private String _fax;
    private String _email;
    private String _summaryJa;
    private String _summaryEn;
    /**
     * Booth rectangle corners, read through getLx to getRy for the hall map.
     */
    private int _lx;
    private int _ly;
    private int _rx;
    private int _ry;
    /**
     * Exhibition grouping: a code, an order key and a name in each language, read through
     * getExhibition.
     */
    private String _exhibitionCode;
    private int _exhibitionSort;
    private String _exhibitionJa;
    private String _exhibitionEn;
    /**
     * Section code, kept apart from the zone sort key and zone names.
     */
    private String _sectionCode;
    /**
     * Zone order key, with zone names in each language read through getZone.
     */
    private int _zoneSort;
    private String _zoneJa;
    private String _zoneEn;
    private String _coexhibitor;
    private String _logoUrl;
    private String _contactDepJa;
    private String _contactDepEn;
    private String _twitterUrl;
    private String _facebookUrl;
    private String _special;
    /**
     * Withdrawal flag. It is stored as an int and has only a setter.
     */
    private int _withdrawFlg;

    public void setId(Long id) {
        _id = id;
    }

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public String getBoothNumber() {
        return _boothNumber;
    }

    public void setBoothNumber(String boothNumber) {
        _boothNumber = boothNumber;
    }

    public int getBoothNumberSort() {
        return _boothNumberSort;
    }

    public void setBoothNumberSort(int boothNumberSort) {
        _boothNumberSort = boothNumberSort;
    }

    public void setInitialJa(String initialJa) {
        _initialJa = initialJa;
    }

    public void setInitialJaSort(int initialJaSort) {
        _initialJaSort = initialJaSort;
    }

    public void setInitialEn(String initialEn) {
        _initialEn = initialEn;
    }

    public void setInitialEnSort(int initialEnSort) {
        _initialEnSort = initialEnSort;
    }

    public void setNameJa(String nameJa) {
        _nameJa = nameJa;
    }

    public void setNameJaSort(int nameJaSort) {
        _nameJaSort = nameJaSort;
    }

    public void setNameEn(String nameEn) {
        _nameEn = nameEn;
    }

    public void setNameEnSort(int nameEnSort) {
        _nameEnSort = nameEnSort;
    }

    public void setFurigana(String furigana) {
        _furigana = furigana;
    }

    public void setUrl1Ja(String url1Ja) {
        _url1Ja = url1Ja;
    }

    public void setUrl1En(String url1En) {
        _url1En = url1En;
    }

    public void setUrl2Ja(String url2Ja) {
        _url2Ja = url2Ja;
    }

    public void setUrl2En(String url2En) {
        _url2En = url2En;
    }

    public void setZipcode(String zipcode) {
        _zipcode = zipcode;
    }

    public void setAddressJa(String addressJa) {
        _addressJa = addressJa;
    }

    public void setAddressEn(String addressEn) {
        _addressEn = addressEn;
    }

    public void setTel(String tel) {
        _tel = tel;
    }

    public void setFax(String fax) {
        _fax = fax;
    }

    public void setEmail(String email) {
        _email = email;
    }

    public void setSummaryJa(String summaryJa) {
        _summaryJa = summaryJa;
    }

    public void setSummaryEn(String summaryEn) {
        _summaryEn = summaryEn;
    }

    public void setLx(int lx) {
        _lx = lx;
    }

    public void setLy(int ly) {
        _ly = ly;
    }

    public void setRx(int rx) {
        _rx = rx;
    }

    public void setRy(int ry) {
        _ry = ry;
    }

    public String getExhibitionCode() {
        return _exhibitionCode;
    }

    public void setExhibitionCode(String exhibitionCode) {
        _exhibitionCode = exhibitionCode;
    }

    public int getExhibitionSort() {
        return _exhibitionSort;
    }

    public void setExhibitionSort(int exhibitionSort) {
        _exhibitionSort = exhibitionSort;
    }

    public void setExhibitionJa(String exhibitionJa) {
        _exhibitionJa = exhibitionJa;
    }

    public void setExhibitionEn(String exhibitionEn) {
        _exhibitionEn = exhibitionEn;
    }

    public String getSectionCode() {
        return _sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        _sectionCode = sectionCode;
    }

    public void setZoneSort(int zoneSort) {
        _zoneSort = zoneSort;
    }

    public void setZoneJa(String zoneJa) {
        _zoneJa = zoneJa;
    }

    public void setZoneEn(String zoneEn) {
        _zoneEn = zoneEn;
    }

    public void setCoexhibitor(String coexhibitor) {
        _coexhibitor = coexhibitor;
    }

    public void setLogoUrl(String logoUrl) {
        _logoUrl = logoUrl;
    }

    public void setContactDepJa(String contactDepJa) {
        _contactDepJa = contactDepJa;
    }

    public void setContactDepEn(String contactDepEn) {
        _contactDepEn = contactDepEn;
    }

    public void setTwitterUrl(String twitterUrl) {
        _twitterUrl = twitterUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        _facebookUrl = facebookUrl;
    }

    public void setSpecial(String special) {
        _special = special;
    }

    public void setWithdrawFlg(int withdrawFlg) {
        _withdrawFlg = withdrawFlg;
    }

    public String getName() {
        // Locale.getDefault() is read on every call, so a locale change shows without reloading
        // the row.
        return LocaleFilter.langFilter(Locale.getDefault(), _nameJa, _nameEn, getDisplayLang());
    }

    public String getSummary() {
        // Picks Japanese or English the same way as getName.
        return LocaleFilter.langFilter(Locale.getDefault(), _summaryJa, _summaryEn, getDisplayLang());
    }

    public String getExhibition() {
        return LocaleFilter.langFilter(Locale.getDefault(), _exhibitionJa, _exhibitionEn, getDisplayLang());
    }

    public String getZone() {
        return LocaleFilter.langFilter(Locale.getDefault(), _zoneJa, _zoneEn, getDisplayLang());
    }

    public String getAddress() {
        return LocaleFilter.langFilter(Locale.getDefault(), _addressJa, _addressEn, getDisplayLang());
    }

    public String getUrl1() {
        // URLs follow the display language too; getUrl2 does the same with the second pair.
        return LocaleFilter.langFilter(Locale.getDefault(), _url1Ja, _url1En, getDisplayLang());
    }

    public String getUrl2() {
        return LocaleFilter.langFilter(Locale.getDefault(), _url2Ja, _url2En, getDisplayLang());
    }

    public String getTel() {
        // Returned directly, because telephone and email have no language pair.
        return _tel;
    }

    public String getEmail() {
        return _email;
    }

    /** The booth rectangle on the hall map: left, top, right and bottom in map pixels. */
    public int getLx() {
        return _lx;
    }

    public int getLy() {
        return _ly;
    }

    public int getRx() {
        return _rx;
    }

    public int getRy() {
        return _ry;
    }

    /**
     * Uses the same locale test as the initial sort order of ExhibitorDao (only "ja" and "ja_JP"
     * take the Japanese initial), so the initial headings follow the order of the list.
     */
    public String getInitial() {
        Locale locale = Locale.getDefault();
        // equals compares language, country and variant, so ja_JP with a variant, or ja with
        // another country, gets the English initial. Unlike the other localized getters,
        // getDisplayLang() is not consulted here.
        if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
            return _initialJa;
        }
        return _initialEn;
    }
}
