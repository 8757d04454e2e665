/*
 * Manages login to the event server, where the only login state is the user_token preference.
 * login posts the credentials with the event code. On HTTP 200 it stores the token, then refreshes
 * bookmarks, schedules and exhibitor statuses in that order. logout clears the token and the three
 * last-sync marks, then empties the session, subject and exhibitor status tables of the ConfitDb
 * database.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * confit account: the user token of the event server (pref user_token).
 */
public final class ConfitAccountManager {

	/** context. */
	private Context _context;

	/**
	 * constructor of ConfitAccountManager.
	 * @param context context
	 */
	public ConfitAccountManager(final Context context) {
		_context = context;
	}

	/**
	 * logged in or not.
	 * @return true while a user token is stored
	 */
	public boolean isLogin() {
		// Only the token's presence is tested; nothing here asks the server.
		// ConfitSubjectManager.sendStatus clears the token on a 401, which turns this false.
		return GlobalPreferences.getInstance(_context).getAttribute("user_token", null) != null;
	}

	/**
	 * login. On success the token is stored and the server's bookmarks and schedules replace the
	 * local copy. Runs on the network: call it off the main thread.
	 * @param loginId login id
	 * @param password password
	 * @return the server's answer: 200 with token, 401 with message, or Integer.MIN_VALUE
	 */
	public ConfitResult login(final String loginId, final String password) {
		final ConfitResult result = ConfitApi.post(
				ConfitParameterBuilder.getLoginParameter(loginId, password, AppSetting.confitEventCode()));
		try {
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// Stored before the refreshes start, so a JSONException in any of them leaves the
				// token kept. The exception is only logged, and the result is still returned.
				GlobalPreferences.getInstance(_context).setAttribute("user_token", result.getData().getString("token"));
				final ConfitSyncManager manager = new ConfitSyncManager(_context);
				// OVERRIDE_ALL is used for all three refreshes, so the server's lists replace the
				// local copy.
				manager.updateStatusDb(ConfitSyncManager.BOOKMARK, ConfitSyncManager.OVERRIDE_ALL);
				manager.updateStatusDb(ConfitSyncManager.SCHEDULE, ConfitSyncManager.OVERRIDE_ALL);
				manager.updateExhibitorStatusDb(ConfitSyncManager.OVERRIDE_ALL);
			}
		} catch (JSONException e) {
			Logger.error("ConfitAccountManager#login, error=" + e);
		}
		return result;
	}

	/**
	 * logout. The token, the last-sync marks and the server's copy of the statuses are dropped;
	 * unsent local changes stay.
	 */
	public void logout() {
		final GlobalPreferences preferences = GlobalPreferences.getInstance(_context);
		for (String key : new String[] {"user_token", "subject_bookmark_last_sync",
				"subject_schedule_last_sync", "exhibitor_bookmark_last_sync"}) {
			// Setting null is the removal isLogin depends on, since it tests getAttribute(...,
			// null) != null.
			preferences.setAttribute(key, null);
		}
		new SessionStatusDao(_context, DbType.ConfitDb).deleteAll();
		new SubjectStatusDao(_context, DbType.ConfitDb).deleteAll();
		new ExhibitorStatusDao(_context, DbType.ConfitDb).deleteAll();
	}
}
