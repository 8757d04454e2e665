/*
 * Uploads pending subject bookmark and schedule edits from UserDb, then refreshes both lists from
 * the server through ConfitSyncManager.updateStatusDb. sync stops at the first step returning
 * false: bookmark send, schedule send, bookmark pull, schedule pull. The static sendStatus and
 * pull are shared with ConfitSessionManager. sendStatus keeps the per-type last-sync mark that
 * every update request carries. Subject materials are fetched through ConfitApi's request cache.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.BookmarkScheduleStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * Subject (talk) sync emitter: sends the pending bookmarks and schedules, then pulls the
 * server's lists (sessions included). Also the subject materials.
 */
public final class ConfitSubjectManager {

	/** state of success. */
	static final String STATE_SUCCESS = "1";

	/** state of sync: the server holds newer changes. */
	static final String STATE_SYNC = "2";

	/** token. */
	private String _token;

	/** context. */
	private Context _context;

	/**
	 * constructor of ConfitSubjectManager.
	 * @param context context
	 */
	public ConfitSubjectManager(final Context context) {
		_context = context;
		_token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
	}

	/**
	 * user sync execute.
	 * @return false without token, on a failed send or a failed pull
	 */
	public boolean sync() {
		// The pulls run even when a send stopped early on STATE_SYNC, because send still returns
		// true then.
		return _token != null && send(ConfitSyncManager.BOOKMARK) && send(ConfitSyncManager.SCHEDULE)
				&& pull(_context, ConfitSyncManager.BOOKMARK) && pull(_context, ConfitSyncManager.SCHEDULE);
	}

	/**
	 * send the pending rows of one type, oldest first, until the server answers "2".
	 */
	private boolean send(final int type) {
		final SubjectStatusDao dao = new SubjectStatusDao(_context, DbType.UserDb);
		for (SubjectStatus status : type == ConfitSyncManager.BOOKMARK ? dao.bookmarkNoSyncList() : dao.scheduleNoSyncList()) {
			final String state = sendStatus(_context, _token, type, status, status.getSubjectCode(), status.getSessionCode());
			if (state == null) {
				return false;
			}
			// Saved after every answered request, so the sent flag and updatedAt written by
			// sendStatus persist even if a later row fails.
			dao.save(status);
			if (STATE_SYNC.equals(state)) {
				// break rather than return: the pulls in sync() follow and bring the server's
				// newer state, so the list is refreshed once.
				break;
			}
		}
		return true;
	}

	/**
	 * send one bookmark or schedule state (update_bookmark / update_schedule) and mark the row
	 * sent. On "1" the row takes the server's updatedAt, else it keeps its own, so that the
	 * server's copy pulled next wins. 401 clears user_token, 404 sets data_update_flg.
	 * @return the server's state, null when the request failed (the row stays pending)
	 */
	static String sendStatus(final Context context, final String token, final int type,
			final BookmarkScheduleStatus<?> status, final String code, final String sessionCode) {
		final boolean bookmark = type == ConfitSyncManager.BOOKMARK;
		final GlobalPreferences pref = GlobalPreferences.getInstance(context);
		// Session and subject sends share these keys, so a session update also advances the
		// subject's last-sync mark.
		final String key = bookmark ? "subject_bookmark_last_sync" : "subject_schedule_last_sync";
		// Sends the stored mark, or "0" before any sync, together with the flag of the chosen
		// half.
		final ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getUpdateStatusParameter(token, type, code,
				sessionCode, bookmark ? status.getBookmarkFlg() : status.getScheduleFlg(), pref.getAttribute(key, "0"),
				AppSetting.confitEventCode()));
		try {
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final String state = result.getData().getString("state");
				final String updatedAt = result.getData().getString("updatedAt");
				if (bookmark) {
					// The row is marked sent on any 200 answer, whatever the state, so it leaves
					// the pending list either way.
					status.setBookmarkSendFlg(BookmarkScheduleStatus.TRUE);
				} else {
					status.setScheduleSendFlg(BookmarkScheduleStatus.TRUE);
				}
				if (STATE_SUCCESS.equals(state)) {
					if (bookmark) {
						status.setBookmarkUpdatedAt(updatedAt);
					} else {
						status.setScheduleUpdatedAt(updatedAt);
					}
					// Compared as ints so the mark only moves forward. With a stored "120", an
					// updatedAt of "118" leaves it at 120, while "125" replaces it.
					if (Integer.parseInt(updatedAt) > Integer.parseInt(pref.getAttribute(key, "0"))) {
						pref.setAttribute(key, updatedAt);
					}
				}
				// Any state other than "1" is returned with the row's own updatedAt left
				// unchanged.
				return state;
			} else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				pref.setAttribute("data_update_flg", "1");
			} else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				pref.setAttribute("user_token", null);
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		// Reached on a non-200 answer or a body without state or updatedAt. Callers stop their
		// loop on null, and the row is not saved.
		return null;
	}

	/**
	 * pull the server's list of one type into the server copy.
	 */
	static boolean pull(final Context context, final int type) {
		try {
			// Uses the one-argument updateStatusDb, unlike the OVERRIDE_ALL refresh done at login.
			new ConfitSyncManager(context).updateStatusDb(type);
			return true;
		} catch (JSONException e) {
			Logger.error("ERROR: " + e);
			return false;
		}
	}

	/**
	 * materials from the request cache only.
	 * @param subjectCode subject code
	 * @return materials, empty when not cached
	 */
	public SubjectMaterials getMaterialsFromCache(final String subjectCode) {
		final ConfitResult result = ConfitApi.getFromCache(getMaterialsParameter(subjectCode), _context);
		// getFromCache can return null, and valueOf accepts a null body, so a miss gives empty
		// materials.
		return SubjectMaterials.valueOf(result == null ? null : result.getData());
	}

	/**
	 * materials from the server, kept in the request cache (the cache answers offline).
	 * @param subjectCode subject code
	 * @return materials, empty when none or failed
	 */
	public SubjectMaterials getMaterials(final String subjectCode) {
		final ConfitResult result = ConfitApi.cachedPost(getMaterialsParameter(subjectCode), _context);
		// The result is dereferenced without a null check. A failed request still reaches valueOf
		// with a null body, which gives empty materials.
		return SubjectMaterials.valueOf(result.getData());
	}

	private ConfitParameter getMaterialsParameter(final String subjectCode) {
		// _token is the value read at construction and is passed as is, even when it is null.
		return ConfitParameterBuilder.getSubjectMaterialsParameter(_token, subjectCode, AppSetting.confitEventCode());
	}
}
