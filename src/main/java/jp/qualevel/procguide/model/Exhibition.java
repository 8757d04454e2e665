package jp.qualevel.procguide.model;

/**
 * An exhibition as listed by ExhibitorDao.uniqueExhibitions: its code and localized name.
 */
public final class Exhibition {

    private String _exhibitionCode;
    private String _exhibitionName;

    public void setExhibitionCode(String exhibitionCode) {
        _exhibitionCode = exhibitionCode;
    }

    public void setExhibitionName(String exhibitionName) {
        _exhibitionName = exhibitionName;
    }
}
