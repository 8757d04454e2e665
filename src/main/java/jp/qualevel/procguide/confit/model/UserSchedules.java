/*
 * Parses a user_schedules body into two lists of codes: sessions the user presents and subjects
 * the user authored. It is Serializable and holds only ArrayLists of String, so it can be written
 * with Java serialization.
 */
package jp.qualevel.procguide.confit.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * the logged-in user's own programme (user_schedules): sessions presented, subjects authored.
 */
public final class UserSchedules implements Serializable {

	private static final long serialVersionUID = 1L;

	/** session codes of the user's presentations. */
	private final ArrayList<String> _presenterSessionCodes = new ArrayList<String>();

	/** subject codes of the user's talks. */
	private final ArrayList<String> _authorSubjectCodes = new ArrayList<String>();

	/**
	 * from the server's body.
	 * @param data {"presenterSessions":[...],"authorSubjects":[...]}, or null
	 * @return schedules, never null
	 */
	public static UserSchedules valueOf(final JSONObject data) {
		final UserSchedules schedules = new UserSchedules();
		// A null body or a missing array leaves that list empty rather than null.
		addAll(schedules._presenterSessionCodes, data == null ? null : data.optJSONArray("presenterSessions"));
		addAll(schedules._authorSubjectCodes, data == null ? null : data.optJSONArray("authorSubjects"));
		return schedules;
	}

	private static void addAll(final ArrayList<String> list, final JSONArray array) {
		for (int i = 0; array != null && i < array.length(); i++) {
			// A missing entry becomes an empty string, and a number entry becomes its text.
			list.add(array.optString(i));
		}
	}

	public ArrayList<String> getPresenterSessionCodes() {
		// Returns the live list, so a caller's edits show up in this object.
		return _presenterSessionCodes;
	}

	public ArrayList<String> getAuthorSubjectCodes() {
		return _authorSubjectCodes;
	}
}
