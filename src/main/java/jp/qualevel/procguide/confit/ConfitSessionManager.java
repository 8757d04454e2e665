/*
 * Uploads the user's pending session bookmark and schedule edits from the UserDb database,
 * bookmarks first, through ConfitSubjectManager.sendStatus. The token is read once at
 * construction, so if sendStatus clears it after a 401, this instance keeps using the old value.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Session sync emitter: sends the pending session bookmarks and schedules. The lists are
 * pulled by ConfitSubjectManager, which runs next.
 */
public final class ConfitSessionManager {

	/** token. */
	private String _token;

	/** context. */
	private Context _context;

	/**
	 * constructor of ConfitSessionManager.
	 * @param context context
	 */
	public ConfitSessionManager(final Context context) {
		_context = context;
		_token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
	}

	/**
	 * user sync execute.
	 * @return false without token or on a failed send
	 */
	public boolean sync() {
		return _token != null && send(ConfitSyncManager.BOOKMARK) && send(ConfitSyncManager.SCHEDULE);
	}

	/**
	 * send the pending rows of one type, oldest first; on "2" the server's list is pulled.
	 */
	private boolean send(final int type) {
		final SessionStatusDao dao = new SessionStatusDao(_context, DbType.UserDb);
		// A session row is sent with its seminar code as code and an empty sessionCode.
		for (SessionStatus status : type == ConfitSyncManager.BOOKMARK ? dao.bookmark_no_sync_list() : dao.schedule_no_sync_list()) {
			final String state = ConfitSubjectManager.sendStatus(_context, _token, type, status, status.getSeminarCode(), "");
			if (state == null) {
				return false;
			}
			// Saved whatever state came back, because sendStatus has already set the sent flag
			// and, on "1", the row's updatedAt.
			dao.save(status);
			if (ConfitSubjectManager.STATE_SYNC.equals(state)) {
				// On STATE_SYNC the loop stops and this type's server list is pulled at once. Rows
				// still pending wait for the next sync.
				return ConfitSubjectManager.pull(_context, type);
			}
		}
		return true;
	}
}
