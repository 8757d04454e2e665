/*
 * A plain key/value holder for a properties row; key and value are both strings set without
 * checks, so any other type has to be written and read back as text by its users.
 */
package jp.qualevel.procguide.db.model;

/**
 * One row of properties: a key and its value, such as a setting or a saved calendar event.
 */
public final class Property {

    private Long _id;
    private String _key;
    private String _value;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getKey() {
        return _key;
    }

    public void setKey(String key) {
        _key = key;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }
}
