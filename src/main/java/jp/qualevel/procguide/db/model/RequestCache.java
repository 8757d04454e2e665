/*
 * A plain holder pairing a request url with the cached answer body as text; it does no lookup,
 * matching or expiry itself, and stores both strings exactly as set.
 */
package jp.qualevel.procguide.db.model;

/**
 * One row of request_caches: the body of a server answer, keyed by the request.
 */
public final class RequestCache {

    private Long _id;
    private String _url;
    private String _value;

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        _url = url;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }
}
