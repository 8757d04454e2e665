/*
 * A one-method callback through which a fetched profile URL is handed to whoever is waiting for
 * it.
 */
package jp.qualevel.procguide.handler;

/**
 * Receives the profile page URL that GetProfileInfoTask fetched ("" when the person has none).
 */
public interface ProfileInfoHandler {
    void setProfileUrl(String url);
}
