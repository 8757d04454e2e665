package jp.qualevel.procguide.handler;

/**
 * セッション画面のリンク処理。SessionActivityWebViewClient がリンクの種類ごとに呼び出す。
 */
public interface SessionActivityHandler {

    /** セッションのブックマーク (bookmark://session) */
    void onClickSessionBookmark();

    /** 講演のブックマーク (bookmark://subject/<code>) */
    void onClickSeminarDetailBookmark(String detailCode);

    /** セッションのスケジュール (schedule://session) */
    void onClickSessionSchedule();

    /** 講演のスケジュール (schedule://subject/<code>) */
    void onClickSeminarDetailSchedule(String detailCode);

    /** メモ (comment://session/<code>) */
    void onClickComment(String detailCode);

    /** 演者のスケジュール (presenter://<userCode>/<name>) */
    void onClickPresenter(String code, String presenter);

    /** 講演詳細 (subject://subject/<code>) */
    void onClickSeminarDetail(String detailCode);

    /** 講演PDF (pdf://subject/<code>) */
    void onClickSeminarDetailPdf(String detailCode);

    /** その他のリンク */
    void onClickUrl(String url);

    /** アンケート画面の読み込み開始 */
    void onClickQuestionnaire();
}
