package jp.qualevel.procguide.confit;

import android.content.Context;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * Exhibitor sync emiiter.
 *
 */
public final class ConfitExhibitorManager {
	
	/**
	 * result class.
	 * this class is sync result entity. 
	 */
	private static class SendResult {
	    /** state. */
		String state;
		/** updateAt. */
		String updatedAt;
	}
	
	/** token. */
	private String _token;
	
	/** context. */
	private Context _context;

	/** updatedAt. */
	private static final String UPDATED_AT = "updatedAt";
	/** state. */
	private static final String STATE = "state";

	/** state of success. */
	private static final String STATE_SUCCESS = "1";

	/** state of error. */
	private static final String STATE_ERROR   = "0";
	
	/** state of sync. */
	private static final String STATE_SYNC = "2";
	
	/**
	* constructor of ExhibitorManager.
	* @param context context
	*/
	public ConfitExhibitorManager(final Context context) {
		// The token is read once here; a later clearing of user_token after a 401 does not change
		// this instance.
		_context = context;
		_token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
	}
	
	/**
	* user sync execute.
	* @return result
	*/
	public boolean sync() {
		// Returns false only when there is no token or the status DB update throws JSONException.
		// It returns true even if individual sends ended in the error state.
		boolean result = false;
		if (_token != null) {
			final String resultBookmark = sendExhibitors();
			if (STATE_SYNC.equals(resultBookmark)) {
				final ConfitSyncManager confitSyncManager = new ConfitSyncManager(_context);
				try {
				    confitSyncManager.updateExhibitorStatusDb(ConfitSyncManager.NORMAL);				    
				} catch (JSONException e) {
					Logger.error("ERROR: " + e);
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * send exhibitors how to update sync.
	 */
	private String sendExhibitors() {
		// Each pending status is marked as sent and saved once the server has answered; after an
		// error it stays pending for the next sync. The loop stops at the first STATE_SYNC answer
		// and returns it; otherwise it returns STATE_SUCCESS.
		final ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		String reslut = STATE_SUCCESS;
		SendResult send = null;
		for (ExhibitorStatus status : dao.getNoSyncBookmarkList()) { 
			send = sendExhibitor(status);
			if (!send.state.equals(STATE_ERROR)) {
				status.setBookmarkSendFlg(ExhibitorStatus.TRUE);
				dao.save(status);
			}
			if (send.state.equals(STATE_SUCCESS)) {
				// The stored last-sync value advances only on success answers.
				updateLastSync(send.updatedAt);
			} else if (send.state.equals(STATE_SYNC)) {
				reslut = STATE_SYNC;
				break;
			}
		}
		return reslut;
	}

	/**
	 * Send Exhibitor.
	 * @param exhibitorStatus DB情報
	 * @return 送信結果.
	 */
	private SendResult sendExhibitor(final ExhibitorStatus exhibitorStatus) {
		try {
			final GlobalPreferences pref = GlobalPreferences.getInstance(_context);
			// "0" is the value used before any successful sync.
			String lastSync = pref.getAttribute("exhibitor_bookmark_last_sync", "0");

			// 更新情報取得
			final ConfitResult result = ConfitApi.post(
					ConfitParameterBuilder.getUpdateExhibitorBookmarkParameter(_token, exhibitorStatus, lastSync, AppSetting.confitEventCode()));

			final SendResult send;
			// STATE 1 = 成功
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				send = new SendResult();
				send.state = result.getData().getString(STATE);
				send.updatedAt = result.getData().getString(UPDATED_AT);
				return send;
			} else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				pref.setAttribute("data_update_flg", "1");
			} else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				pref.setAttribute("user_token", null);
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}

		final SendResult send = new SendResult();
		send.state = STATE_ERROR;
		return send;
	}
	
	/**
	 * update last sync.
	 * @param updatedAt updatedAt
	 */
	private void updateLastSync(final String updatedAt) {
		final GlobalPreferences globalPreferences = GlobalPreferences.getInstance(_context);
		// Both values must be decimal ints, otherwise NumberFormatException propagates. The stored
		// value never moves back: if it is 120 and 100 arrives, it stays 120.
		final int oldUpdatedAt = Integer.parseInt(globalPreferences.getAttribute("exhibitor_bookmark_last_sync", "0"));
		final int newUpdatedAt = Integer.parseInt(updatedAt);
		if (newUpdatedAt > oldUpdatedAt) {
			globalPreferences.setAttribute("exhibitor_bookmark_last_sync", String.valueOf(newUpdatedAt));
		}
	}

	/**
	 * ExhibitorBookmark 送信処理を行う.<br/>
	 *  同期されておらず、ブックマークが登録されている情報を送信する.
	 */
	public void sendExhibitorBookmark() {
	    // The sync state is discarded here, so no status DB update follows, unlike sync().
	    sendExhibitors();
	}
}
