/*
 * sendView keeps no state, so calls need no order.
 */
package jp.qualevel.procguide.analytics;

import jp.qualevel.procguide.util.Logger;

/**
 * Stand-in for the event's analytics tracker, which no package registry serves. It sends
 * nothing: each screen view is only written to the log.
 */
public class Tracker {

    /**
     * 画面表示を記録する
     * @param screenName 画面名
     */
    public void sendView(String screenName) {
        Logger.debug("sendView: " + screenName);
    }
}
