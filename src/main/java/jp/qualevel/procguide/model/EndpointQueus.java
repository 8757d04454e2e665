package jp.qualevel.procguide.model;

/**
 * One row of endpoint_queus (spelled so in the database): an endpoint waiting to be registered
 * for a login token.
 */
public final class EndpointQueus {

    private long _id;
    private String _loginToken;
    private String _enableFlg;
    private String _endpoint;

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }

    public void setLoginToken(String loginToken) {
        _loginToken = loginToken;
    }

    /**
     * Spelled "Enebleflg", as EndpointQueusDao calls it; the column is enable_flg.
     */
    public void setEnebleflg(String enableFlg) {
        _enableFlg = enableFlg;
    }

    public void setEndpoint(String endpoint) {
        _endpoint = endpoint;
    }
}
