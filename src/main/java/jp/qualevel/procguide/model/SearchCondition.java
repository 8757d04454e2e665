/*
 * Carries search criteria as a serializable bag of nullable strings, a boxed venue ID and an
 * AND/OR flag, each with its own getter and setter. Every criterion starts null and none are
 * checked on set. getStringList flattens nine of the fields into a fixed-position array, passing
 * each through StringUtils.fillNull. The join flag, venue ID, keyword, free text and the remaining
 * title, time and "other" fields are left out of that array and are only reachable through their
 * getters.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.util.StringUtils;

/**
 * 検索条件
 */
public final class SearchCondition implements Serializable {

    private String _category; // セミナー区分
    private String _date;  // 日付
    /**
     * Boxed, so it stays null until set and getPlaceId can return null rather than 0.
     */
    private Long _placeId; // 会場ID
    private String _presenter; // 演者ID
    private String _seminarDetailId; // セミナー詳細ID
    private String _seminarTitle; // セミナータイトル
    /**
     * Read by getSeminarDetailTitle, written by setSemiarDetailTitle, and placed first in
     * getStringList.
     */
    private String _semiarDetailTitle; // セミナー詳細タイトル
    private String _author; // プロシディング著者
    private String _affiliation; // 団体、所属名
    private String _keyword; // キーワード
    private String _summary; // 抄録
    private String _largeSection; // 大セクション
    private String _smallSection; // 小セクション
    private String _seminarSubTitle; // セミナーサブタイトル
    private String _seminarDetailSubTitle; // セミナー詳細サブタイトル
    private String _startTime; // 開始時間
    /**
     * These three fields share a label but are stored and accessed separately.
     */
    private String _seminarListOther; // セミナーその他
    private String _seminarOther; // セミナーその他
    private String _seminarDetailOther; // セミナーその他
    private String _seminarDetailOutline; // セミナー詳細の概要
    /**
     * Kept separate from _keyword; setting one does not affect the other.
     */
    private String _searchText; // フリーテキスト検索
    /**
     * Starts true, so a new condition combines criteria with AND until setJoinWithAnd(false) is
     * called.
     */
    private boolean _joinWithAnd = true; // AND結合かどうか


    public String getCategory() {
        return _category;
    }

    public void setCategory(String category) {
        _category = category;
    }

    public String getDate() {
        return _date;
    }

    public void setDate(String date) {
        _date = date;
    }

    public Long getPlaceId() {
        return _placeId;
    }

    public void setPlaceId(Long placeId) {
        _placeId = placeId;
    }

    public String getPresenter() {
        return _presenter;
    }

    public void setPresenter(String presenter) {
        _presenter = presenter;
    }

    public String getSeminarDetailId() {
        return _seminarDetailId;
    }

    public void setSeminarDetailId(String seminarDetailId) {
        _seminarDetailId = seminarDetailId;
    }

    public String getSeminarTitle() {
        return _seminarTitle;
    }

    public void setSeminarTitle(String seminarTitle) {
        _seminarTitle = seminarTitle;
    }

    public String getSeminarDetailTitle() {
        return _semiarDetailTitle;
    }

    public void setSemiarDetailTitle(String semiarDetailTitle) {
        _semiarDetailTitle = semiarDetailTitle;
    }

    public String getAuthor() {
        return _author;
    }

    public void setAuthor(String author) {
        _author = author;
    }

    public String getAffiliation() {
        return _affiliation;
    }

    public void setAffiliation(String affiliation) {
        _affiliation = affiliation;
    }

    public String getKeyword() {
        return _keyword;
    }

    public void setKeyword(String keyword) {
        _keyword = keyword;
    }

    public String getSummary() {
        return _summary;
    }

    public void setSummary(String summary) {
        _summary = summary;
    }

    public String getLargeSection() {
        return _largeSection;
    }

    public void setLargeSection(String largeSection) {
        _largeSection = largeSection;
    }

    public String getSmallSection() {
        return _smallSection;
    }

    public void setSmallSection(String smallSection) {
        _smallSection = smallSection;
    }

    public void setSeminarSubTitle(String seminarSubTitle) {
        this._seminarSubTitle = seminarSubTitle;
    }

    public String getSeminarSubTitle() {
        return _seminarSubTitle;
    }

    public void setSeminarDetailSubTitle(String seminarDetailSubTitle) {
        this._seminarDetailSubTitle = seminarDetailSubTitle;
    }

    public String getSeminarDetailSubTitle() {
        return _seminarDetailSubTitle;
    }

    public void setStartTime(String startTime) {
        this._startTime = startTime;
    }

    public String getStartTime() {
        return _startTime;
    }

    public void setSeminarListOther(String listOther) {
        this._seminarListOther = listOther;
    }

    public String getSeminarListOther() {
        return _seminarListOther;
    }

    public void setSeminarOther(String other) {
        this._seminarOther = other;
    }

    public String getSeminarOther() {
        return _seminarOther;
    }

    public void setSeminarDetailOther(String seminarDetailOther) {
        this._seminarDetailOther = seminarDetailOther;
    }

    public String getSeminarDetailOther() {
        return _seminarDetailOther;
    }

    public void setSeminarDetailOutline(String seminarDetailOutline) {
        this._seminarDetailOutline = seminarDetailOutline;
    }

    public String getSeminarDetailOutline() {
        return _seminarDetailOutline;
    }

    public void setSearchText(String searchText) {
        this._searchText = searchText;
    }

    public String getSearchText() {
        return _searchText;
    }

    /**
     * The result is positional: 0 detail title, 1 author, 2 presenter, 3 affiliation, 4 date, 5
     * large section, 6 small section, 7 category, 8 summary. Reordering these entries changes what
     * each index means to any reader of the array.
     */
    public String[] getStringList() {
        String[] stringArray = {StringUtils.fillNull(_semiarDetailTitle),
                StringUtils.fillNull(_author),
                StringUtils.fillNull(_presenter),
                StringUtils.fillNull(_affiliation),
                StringUtils.fillNull(_date),
                StringUtils.fillNull(_largeSection),
                StringUtils.fillNull(_smallSection),
                StringUtils.fillNull(_category),
                StringUtils.fillNull(_summary)};
        return stringArray;
    }

    public void setJoinWithAnd(boolean joinWithAnd) {
        this._joinWithAnd = joinWithAnd;
    }

    public boolean getJoinWithAnd() {
        return _joinWithAnd;
    }
}
