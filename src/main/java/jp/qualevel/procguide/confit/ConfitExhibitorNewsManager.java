package jp.qualevel.procguide.confit;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * news emiiter for exhibitor.
 *
 */
public final class ConfitExhibitorNewsManager {
	/** end flag. */
	private String _endFlg;
	
	/**news list.  */
	private ArrayList<News> _newsList = new ArrayList<News>();
	/** diplay of page. */
	private int _dispPage;
	
	/** news actions.  */
	private static final String NEWS_ACTION = "exhibitor_notifications?dispPage={0}&conference={1}";

	/** news count actions.  */
	private static final String COUNT_ACTION = "count_exhibitor_notification?conference={0}";

	/** conference. */
	private String _conference;

	/**
	 * constructure of ConfitExhibitorNewsManager.
	 */
	public ConfitExhibitorNewsManager() {
	}
	
	/**
	 * reload.
	 * @return success (or) failier
	 */
	public boolean reload() {
		// next() increments before fetching, so the first next() after reload() asks for page 2.
		_dispPage = 1;
		return update();
	}
	
	/**
	 * next page.
	 * @return success (or) failier
	 */
	public boolean next() {
		// The page counter stays advanced even when update() fails.
		_dispPage++;
		return update();
	}
	
	/**
	 * count of news.
	 * @return count
	 */
	public int getCount(){
		try {
			final ConfitResult result = ConfitApi.get(getNewsCountAction());
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return result.getData().getInt("count");
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return 0;
	}
	
	/**
	 * set conference.
	 * @param conference conference
	 */
	public void setConference(final String conference) {
		_conference = conference;
	}
	
	/**
	 * flag of page end.
	 * @return end flag
	 */
	public boolean isEndPage() {
		// True before any page has loaded (null) and when the server's endFlg is "0".
		return ((_endFlg == null) || _endFlg.equals("0"));
	}

	/**
	 * get news list
	 * @return news list
	 */
	public ArrayList<News> getNewsList() {
		return _newsList;
	}

	/**
	 * update.
	 * @return success(or) failier
	 */
	private boolean update() {
		// The list holds only the latest page, not an accumulation. It and endFlg are replaced
		// only on a successful 200 parse and are kept unchanged on failure. Items that
		// exhibitorValueOf maps to null are dropped.
		boolean result = false;

		final ArrayList<News> newsList = new ArrayList<News>();
	
		try {
			final ConfitResult confitResult = ConfitApi.get(getNewsAction());
			if (confitResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final JSONArray dataArray = confitResult.getData().getJSONArray("notifications");
				for (int i = 0; i < dataArray.length(); i++) {
					final JSONObject jsonNews = dataArray.getJSONObject(i);
					final News news = News.exhibitorValueOf(jsonNews);
					if (news != null) {
						newsList.add(news);
					}
				}
				_newsList = newsList;
				_endFlg = confitResult.getData().getString("endFlg");
				result = true;
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return result;
	}

	/**
	 * get news action.
	 * @return action
	 */
	private String getNewsAction() {
		// With no conference this stays null, and the request path then ends in "null".
		String action = null;
		if (_conference != null) {
			// MessageFormat groups large numbers by locale, so page 1000 is written as "1,000".
			// Values are inserted without URL encoding.
			action = MessageFormat.format(NEWS_ACTION, _dispPage, _conference);	
		}
		return action;
	}
	
	/**
	 * get news count action.
	 * @return action
	 */
	private String getNewsCountAction() {
		return MessageFormat.format(COUNT_ACTION, _conference);
	}

	/**
	 * get count of unread.  merge by the del code.
	 * @return unread count of news
	 */
	public int getCountUnread(final ArrayList<String> readNewsId) {
		// Worked example: count 10 with 3 read ids, one of which is in delCodes, gives 10 - 3 + 1
		// = 8. A response without delCodes throws in getJSONArray, and any failure yields 0.
		try {
			final ConfitResult result = ConfitApi.get(getNewsCountAction());
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int count = result.getData().getInt("count");
				final JSONArray delCodes = result.getData().getJSONArray("delCodes");
				if (readNewsId == null || readNewsId.isEmpty()) {
					return count;
				}
				count = count - readNewsId.size();

				if (delCodes == null || delCodes.length() <= 0) {
					return count;
				}

				for (int i = 0; i < delCodes.length(); i++) {
					JSONObject object = delCodes.getJSONObject(i);
					String newsCode = object.getString("code");
					if (readNewsId.contains(newsCode)) {
						count++;
					}
				}
				return count;
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return 0;
	}
}
