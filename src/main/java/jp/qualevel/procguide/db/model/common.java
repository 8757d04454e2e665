/*
 * Gives the models that extend it one shared field, the display language, and makes them
 * Serializable so they can travel as Intent extras.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * Base of the models whose localized getters pass a display language to LocaleFilter.langFilter.
 * The language stays null until it is set, which leaves the choice to the default Locale.
 */
public abstract class common implements Serializable {

    private String _displayLang;

    public String getDisplayLang() {
        return _displayLang;
    }

    public void setDisplayLang(String displayLang) {
        _displayLang = displayLang;
    }
}
