package jp.qualevel.procguide.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

import jp.qualevel.procguide.util.StringUtils;

/**
 * One news item from the server: an organiser notice, or an exhibitor notice that also carries
 * the exhibitor's name and image. The id is the item's "code", the key of news_info.
 */
public final class News implements Serializable {

    private String _id;
    private String _message;
    private String _createDate;
    private String _name;
    private String _imageUrl;
    /**
     * 1 once the user has read the item, as recorded in news_info.
     */
    private int _alreadyRead;

    /**
     * Reads an item of "notifications": {"code", "message", "createDate"}. An item without code or
     * message gives null, and the caller drops it.
     */
    public static News valueOf(JSONObject json) {
        String code = json.optString("code", null);
        String message = json.optString("message", null);
        if (TextUtils.isEmpty(code) || message == null) {
            return null;
        }
        News news = new News();
        news._id = code;
        news._message = message;
        news._createDate = json.optString("createDate", null);
        return news;
    }

    /**
     * Reads an exhibitor item: the keys of valueOf plus "name" and "imageUrl".
     */
    public static News exhibitorValueOf(JSONObject json) {
        News news = valueOf(json);
        if (news != null) {
            news._name = json.optString("name", null);
            news._imageUrl = json.optString("imageUrl", null);
        }
        return news;
    }

    public String getId() {
        return _id;
    }

    public String getMessage() {
        return _message;
    }

    /**
     * The message without HTML tags, for the list rows.
     */
    public String getPlainMessage() {
        return StringUtils.stripHtmlTag(_message);
    }

    public String getCreateDate() {
        return _createDate;
    }

    public String getName() {
        return _name;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public int getAlreadyRead() {
        return _alreadyRead;
    }

    public void setAlreadyRead(int alreadyRead) {
        _alreadyRead = alreadyRead;
    }
}
