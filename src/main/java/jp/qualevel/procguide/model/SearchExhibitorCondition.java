package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.util.StringUtils;

/**
 * 出展者検索条件
 */
public final class SearchExhibitorCondition implements Serializable {

    /**
     * Every field starts null; ExhibitorDao.search skips an empty one.
     */
    private String _booth; // ブース名（出展者名）
    private String _zone; // ゾーン名
    private String _exhibitorContent; // 出展内容
    private String _sectionCode; // セクションコード
    private String _exhibitionCode; // 展示会コード
    /**
     * Set through setExhibitorBoothNumber but read through getBoothNumber.
     */
    private String _boothNumber; // 出展ブース番号

    public String getBooth() {
        return _booth;
    }

    public void setBooth(String booth) {
        _booth = booth;
    }

    public String getZone() {
        return _zone;
    }

    public void setZone(String zone) {
        _zone = zone;
    }

    public String getExhibitorContent() {
        return _exhibitorContent;
    }

    public void setExhibitorContent(String exhibitorContent) {
        _exhibitorContent = exhibitorContent;
    }

    public String getSectionCode() {
        return _sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        _sectionCode = sectionCode;
    }

    public String getExhibitionCode() {
        return _exhibitionCode;
    }

    public String getBoothNumber() {
        return _boothNumber;
    }

    public void setExhibitorBoothNumber(String boothNumber) {
        _boothNumber = boothNumber;
    }

    /**
     * The values of the screen name pattern ":en={0}&cn={1}": 0 booth name, 1 section code, each
     * through StringUtils.fillNull.
     */
    public String[] getConditionList() {
        String[] stringArray = {StringUtils.fillNull(_booth),
                StringUtils.fillNull(_sectionCode)};
        return stringArray;
    }
}
