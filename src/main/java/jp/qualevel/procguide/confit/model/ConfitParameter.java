/*
 * Mutable builder for one confit request: an action name plus form fields kept in insertion order.
 * Duplicate names are allowed, since fields are only appended.
 */
package jp.qualevel.procguide.confit.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * parameter of a confit POST: the action and its form fields, in order.
 */
public final class ConfitParameter {

	/** action. */
	private final String _action;

	/** form fields. */
	private final List<NameValuePair> _nameValuePairs = new ArrayList<NameValuePair>();

	/**
	 * constructor of ConfitParameter.
	 * @param action action
	 */
	public ConfitParameter(final String action) {
		_action = action;
	}

	/**
	 * add a form field.
	 * @param name name
	 * @param value value
	 * @return this
	 */
	public ConfitParameter add(final String name, final String value) {
		_nameValuePairs.add(new BasicNameValuePair(name, value));
		// Returns this so that calls chain, as every method of ConfitParameterBuilder does.
		return this;
	}

	public String getAction() {
		return _action;
	}

	public List<NameValuePair> getNameValuePairs() {
		// Returns the live list, not a copy, so a caller's changes alter the parameter.
		return _nameValuePairs;
	}
}
