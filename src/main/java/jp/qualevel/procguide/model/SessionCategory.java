package jp.qualevel.procguide.model;

/**
 * A session category as listed by SessionDao: its code, localized name and colour code (hex
 * without "#").
 */
public final class SessionCategory {

    private String _code;
    private String _name;
    private String _categoryColorCode;

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getCategoryColorCode() {
        return _categoryColorCode;
    }

    public void setCategoryColorCode(String categoryColorCode) {
        _categoryColorCode = categoryColorCode;
    }
}
