package jp.qualevel.procguide.confit;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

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
    
    /**
     * 更新ステータス取得処理を実行する。
     * @return 更新ステータス
     */
    public JSONObject getUpdateStatusData() {
        // Returns the server data only when the server's updatedAt is newer than the stored
        // web_update_date, and null in every other case, including any exception.
        try {
            ConfitResult result = ConfitApi.get(UPDATE_STATUS_ACTION + AppSetting.confitEventCode());
            if (result.getResponseCode() == 200) {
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

                // Example: stored "100" and server "120" gives 100 < 120, so the data is returned.
                // A second call with "120" still returns it.
                if (appTime < updatedAt) {

                	// web_latest_update_date holds the last server value that raised the popup
                	// flag. The popup is therefore flagged once per new server value, not on every
                	// call.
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
		File downloadFile =  new File(context.getFilesDir(), "ConfitAppVer154.sqlite");
		// Fails before anything is renamed, so the current database stays in place when the
		// download is missing.
		if (!downloadFile.exists()) {
			throw new IOException("更新データのsqliteファイルが見つからない."
					+ "sqliteのファイル名（バージョン）が異なる可能性あり.AppSetting.UPDATE_SQLITE_FILE_NAME要変更.");
		}
		
		// The order matters: back up, move the new file in, verify, then restore or drop the
		// backup. Deleting the backup any earlier would leave nothing to restore if the new file
		// cannot be opened.
		try {
			// 既存ファイルをバックアップ
			existFile.renameTo(backFile);
			// 更新ファイルを正規ファイルにリネーム
			downloadFile.renameTo(context.getDatabasePath("procguide.db"));
			// ファイルの整合性チェック
			DatabaseOpenHelper dbOpenHelper = new DatabaseOpenHelper(context);
			// On failure the backup is renamed back over the live path and the caller gets an
			// IOException.
			if (!dbOpenHelper.checkDatabaseExists()) {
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
