/*
 * Builds the ConfitParameter for each POST action the confit client sends: an action name plus
 * ordered form fields. Every action except login goes through create, which puts token and
 * eventCode first. The login parameter has no token and ends with eventCode. These methods only
 * assemble fields; callers pass the result to ConfitApi.
 */
package jp.qualevel.procguide.confit;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.db.model.ExhibitorStatus;

/**
 * parameters of the confit POST actions. Every action but login carries the user token and
 * the event code.
 */
public final class ConfitParameterBuilder {

	/**
	 * private constructor.
	 */
	private ConfitParameterBuilder() {}

	/**
	 * action with token and event code.
	 */
	private static ConfitParameter create(final String action, final String token, final String eventCode) {
		// The field order is token, then eventCode, then whatever the caller chains onto the
		// returned object. A null token is added as is.
		return new ConfitParameter(action).add("token", token).add("eventCode", eventCode);
	}

	/** login: 200 {token} or 401 {message}. */
	public static ConfitParameter getLoginParameter(final String loginId, final String password, final String eventCode) {
		// The only builder without a token, since it is the call that obtains one.
		// ConfitAccountManager.login reads "token" from the 200 body.
		return new ConfitParameter("login").add("loginId", loginId).add("password", password).add("eventCode", eventCode);
	}

	/** the user's session and subject bookmarks. */
	public static ConfitParameter getBookmarkListParameter(final String token, final String eventCode) {
		return create("bookmark_list", token, eventCode);
	}

	/** the user's session and subject schedule. */
	public static ConfitParameter getScheduleListParameter(final String token, final String eventCode) {
		return create("schedule_list", token, eventCode);
	}

	/** the user's exhibitor bookmarks. */
	public static ConfitParameter getExhibitorBookmarkListParameter(final String token, final String eventCode) {
		return create("exhibitor_bookmark_list", token, eventCode);
	}

	/**
	 * one bookmark (type ConfitSyncManager.BOOKMARK) or schedule state. sessionCode is empty
	 * when code is a session's.
	 */
	public static ConfitParameter getUpdateStatusParameter(final String token, final int type, final String code,
			final String sessionCode, final int state, final String lastSync, final String eventCode) {
		// Any type other than ConfitSyncManager.BOOKMARK maps to update_schedule, so an unknown
		// type is sent as a schedule update. state is the int flag as decimal text, for example 1
		// becomes "1". lastSync is the stored last-sync mark, which sendStatus defaults to "0".
		return create(type == ConfitSyncManager.BOOKMARK ? "update_bookmark" : "update_schedule", token, eventCode)
				.add("code", code).add("sessionCode", sessionCode)
				.add("state", String.valueOf(state)).add("lastSync", lastSync);
	}

	/** one exhibitor bookmark state. */
	public static ConfitParameter getUpdateExhibitorBookmarkParameter(final String token, final ExhibitorStatus status,
			final String lastSync, final String eventCode) {
		// Unlike getUpdateStatusParameter there is no sessionCode field. The state is read from
		// the ExhibitorStatus itself rather than passed in.
		return create("update_exhibitor_bookmark", token, eventCode).add("code", status.getExhibitorCode())
				.add("state", String.valueOf(status.getBookmarkFlg())).add("lastSync", lastSync);
	}

	/** supplementary materials of a subject. */
	public static ConfitParameter getSubjectMaterialsParameter(final String token, final String subjectCode, final String eventCode) {
		// subjectCode goes in the generic "code" field, the same name the update actions use.
		return create("subject_materials", token, eventCode).add("code", subjectCode);
	}

	/** profile page of a presenter or author. */
	public static ConfitParameter getProfileInfoParameter(final String token, final String userCode, final String eventCode) {
		return create("profile_info", token, eventCode).add("userCode", userCode);
	}

	/** the user's own presentations and talks. */
	public static ConfitParameter getUserSchedulesParameter(final String token, final String eventCode) {
		return create("user_schedules", token, eventCode);
	}

	/** PDF of the user's schedule; date yyyy/MM/dd, or empty for all dates. */
	public static ConfitParameter getSchedulePdfParameter(final String token, final String date, final String eventCode) {
		// A null date becomes an empty value, so the field is always present and null means the
		// same as empty.
		return create("schedule_pdf", token, eventCode).add("date", date == null ? "" : date);
	}
}
