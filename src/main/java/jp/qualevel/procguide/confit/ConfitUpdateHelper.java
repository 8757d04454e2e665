/*
 * Checks the server's update status for the event and, when newer data exists, downloads a
 * replacement SQLite database and swaps it into the live database path. getUpdateStatusData
 * compares the server's updatedAt with the stored "web_update_date" property, remembers the newest
 * value seen under "web_latest_update_date", and raises a popup flag once per new value. It
 * returns the status JSON only when the server is strictly newer. replaceData takes that JSON,
 * downloads the file into the files directory and calls replaceSQLiteData to rename it over the
 * database with a backup. Only after the swap succeeds does it store updatedAt as the new
 * "web_update_date".
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.db.ContextWrapWrapper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

import org.json.JSONObject;

/**
 * Confit更新サービスヘルパークラス
 */
public final class ConfitUpdateHelper {

    public static final String UPDATE 		= "update";
    public static final String REPLACE 		= "replace";
    public static final String TYPE 		= "type";
    public static final String UPDATED_AT 	= "updatedAt";

    private Context _context;

    public ConfitUpdateHelper(Context context) {
        _context = context;
    }


    private static final String UPDATE_STATUS_ACTION = "update_status?eventCode=";
    private static final String EVENT_DATA_ACTION = "event_data?eventCode=";
    
    /**
     * 更新ステータス取得処理を実行する。
     * @return 更新ステータス
     */
    public JSONObject getUpdateStatusData() {
        try {
            // Any exception from here on is caught below and yields null; this includes an
            // updatedAt that is not a JSON string, which fails the cast.
            ConfitResult result = ConfitApi.get(UPDATE_STATUS_ACTION + AppSetting.confitEventCode());
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String strUpdatedAt = (String)result.getData().get(UPDATED_AT);

                PropertyDao pdao = new PropertyDao(_context.getApplicationContext());

                Property updateProperty = pdao.findByKey("web_update_date");
                String updateTime = "";
                if (updateProperty != null) {
                	updateTime = updateProperty.getValue();
                }

				Property updatelatestProperty = pdao.findByKey("web_latest_update_date");
                String latestUpdateTime = "";
                if (updatelatestProperty != null) {
                	latestUpdateTime = updatelatestProperty.getValue();
                }

                // 現在のデータと更新日を比較
                int appTime = 0;
                // A missing or unparseable stored date leaves appTime at 0, so any positive server
                // time counts as newer. For example, stored "" gives 0 and server "1500" gives
                // 1500, and 0 < 1500 reports an update.
                try {
                    appTime = Integer.parseInt(updateTime);
                }
                catch(NumberFormatException e) {
                    Logger.error("" + e);
                }

                int updatedAt = 0;
                try {
                    updatedAt = Integer.parseInt(strUpdatedAt);
                }
                catch(NumberFormatException e) {
                    Logger.error("" + e);
                }

                // Only a strictly newer server time returns the status. An equal or older time, or
                // a non-200 response, falls through to null.
                if (appTime < updatedAt) {

                	// The popup flag is set only the first time a given updatedAt is seen. Saving
                	// that value keeps later polls for the same update from raising the flag
                	// again, even before the update is applied.
                	if (!strUpdatedAt.equals(latestUpdateTime)) {
                		GlobalPreferences.getInstance(_context)
                		.setAttribute("data_update_popup_flg", "1");
                		if (updatelatestProperty == null) {
                			updatelatestProperty = new Property();
                		}
                		
                		updatelatestProperty.setKey("web_latest_update_date");
                		updatelatestProperty.setValue(strUpdatedAt);
                		pdao.save(updatelatestProperty);
                	}
                    return result.getData();
                }
            }
        }
        catch(Exception e) {
            Logger.error("Unknown error = " + e);
        }
        return null;
    }
	
	/**
	 * 大会データを差し替える: 更新データのsqliteをDLして正規DBファイルに置き換え、更新日を保存する。
	 * 失敗したら現在のデータと更新日はそのまま。
	 * @param status 更新ステータス(type replace)
	 * @return 差し替えたらtrue
	 */
	public boolean replaceData(JSONObject status) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new URL(ConfitApi.getBaseUrl() + EVENT_DATA_ACTION + AppSetting.confitEventCode()).openStream();
			// The download is written to the same files-directory name that replaceSQLiteData
			// looks for, so the two must stay in step.
			os = new BufferedOutputStream(new FileOutputStream(new File(_context.getFilesDir(), AppSetting.UPDATE_SQLITE_FILE_NAME)));
			byte[] data = new byte[8192];
			for (int count = is.read(data); count != -1; count = is.read(data)) {
				os.write(data, 0, count);
			}
			// Closed here, before the rename, so every buffered byte is on disk when the file
			// becomes the database; the close in finally then acts on an already closed stream.
			os.close();
			replaceSQLiteData();

			PropertyDao pdao = new PropertyDao(_context.getApplicationContext());
			Property updateProperty = pdao.findByKey("web_update_date");
			if (updateProperty == null) {
				updateProperty = new Property();
				updateProperty.setKey("web_update_date");
			}
			// The date is stored only after the swap succeeded. A failed download or swap
			// therefore keeps the old date, and the next poll still reports the update.
			updateProperty.setValue(status.getString(UPDATED_AT));
			pdao.save(updateProperty);
			return true;
		} catch (Exception e) {
			Logger.error("ConfitUpdateHelper#replaceData, error=" + e);
			return false;
		} finally {
			StreamUtils.close(is);
			StreamUtils.close(os);
		}
	}

	/**
	 * DL済みフォルダのsqliteを正規DBファイルにリネームする
	 * </br>
	 * バックアップの既存sqliteファイルをテンポラリファイルに切り替え.
	 * 最新sqliteファイルをDL済みフォルダから移動
	 */
	public void replaceSQLiteData() throws IOException {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		Context context = new ContextWrapWrapper(_context);
		File existFile = context.getDatabasePath("procguide.db");
		File backFile = context.getDatabasePath("procguide.db.bak");
		File downloadFile =  new File(context.getFilesDir(), AppSetting.UPDATE_SQLITE_FILE_NAME);
		// Fails before touching the live database, so a missing download never costs the current
		// data.
		if (!downloadFile.exists()) {
			throw new IOException("更新データのsqliteファイルが見つからない."
					+ "sqliteのファイル名（バージョン）が異なる可能性あり.AppSetting.UPDATE_SQLITE_FILE_NAME要変更.");
		}
		
		try {
			// 既存ファイルをバックアップ
			existFile.renameTo(backFile);
			// 更新ファイルを正規ファイルにリネーム
			downloadFile.renameTo(context.getDatabasePath("procguide.db"));
			// ファイルの整合性チェック
			DatabaseOpenHelper dbOpenHelper = new DatabaseOpenHelper(context);
			// A file that does not read as a sound database fails: the backup is renamed back over
			// the live path and the caller gets an IOException.
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			// Stays false when the integrity check returns false or throws SQLiteException, and
			// both cases lead to the restore below.
			boolean readable = false;
			try {
				readable = db != null && db.isDatabaseIntegrityOk();
			} catch (SQLiteException e) {
				Logger.error("" + e);
			} finally {
				if (db != null) {
					db.close();
				}
			}
			if (!readable) {
				// 失敗したら復旧
				backFile.renameTo(existFile);
				throw new IOException("更新データのsqliteファイルのオープンに失敗");
			}
			// 正常に完了したらバックアップを削除
			backFile.delete();

		} finally {
			StreamUtils.close(is);
			StreamUtils.close(os);
		}		
	}

}
