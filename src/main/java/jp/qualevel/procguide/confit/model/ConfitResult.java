/*
 * Immutable pair of an HTTP status and a parsed JSON body, as returned by the ConfitApi calls.
 */
package jp.qualevel.procguide.confit.model;

import org.json.JSONObject;

/**
 * result of a confit request: the HTTP status and the JSON body.
 */
public final class ConfitResult {

	/** response code, Integer.MIN_VALUE when the request failed. */
	private final int _responseCode;

	/** body, null when empty or failed. */
	private final JSONObject _data;

	/**
	 * constructor of ConfitResult.
	 * @param responseCode response code
	 * @param data body
	 */
	public ConfitResult(final int responseCode, final JSONObject data) {
		_responseCode = responseCode;
		_data = data;
	}

	public int getResponseCode() {
		// Callers such as sendStatus and login read the body only after checking this is 200.
		return _responseCode;
	}

	public JSONObject getData() {
		return _data;
	}
}
