package jp.qualevel.procguide.model;

/**
 * タイムテーブルの検索条件: a date ("yyyy/MM/dd") and a time range ("HH:mm") for
 * SubjectDao.timetableList.
 */
public final class SubjectTimeTableCondition {

    private String _date; // 日付
    private String _startTime; // 開始時間
    private String _endTime; // 終了時間

    public String getDate() {
        return _date;
    }

    public String getStartTime() {
        return _startTime;
    }

    public String getEndTime() {
        return _endTime;
    }
}
