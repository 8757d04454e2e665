/*
 * Does its work in two steps. doInBackground reads the stored user token and, with a user code,
 * posts the profile request, reducing the reply to a URL string. onPostExecute hands that string
 * to the handler on the UI thread, whatever the outcome.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitParameterBuilder;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.handler.ProfileInfoHandler;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Fetches the profile page URL of the person whose user code is the only parameter and hands it
 * to the handler: "" when logged out, on failure or when the person has none.
 */
public final class GetProfileInfoTask extends AsyncTask<String, Void, String> {
    private final Context _context;
    private final ProfileInfoHandler _handler;

    public GetProfileInfoTask(Context context, ProfileInfoHandler handler) {
        // Only the application context is kept. It is used just to read preferences, so the task
        // holds no activity while the request runs.
        _context = context.getApplicationContext();
        _handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
        // A missing token or a null user code skips the request entirely.
        if (token == null || params[0] == null) {
            return "";
        }
        ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getProfileInfoParameter(token, params[0], AppSetting.confitEventCode()));
        // Any status other than 200, or a reply with no data, becomes "".
        return result.getResponseCode() == HttpURLConnection.HTTP_OK && result.getData() != null ? result.getData().optString("profileUrl") : "";
    }

    @Override
    protected void onPostExecute(String url) {
        // The handler receives "" for every failure, so it must treat "" as no profile.
        _handler.setProfileUrl(url);
    }
}
