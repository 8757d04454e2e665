/*
 * Does its work in two steps. doInBackground reads the stored user token, posts the PDF request
 * with the date and event code, and reduces the reply to a URL string. onPostExecute, on the UI
 * thread, turns an empty string into the failure toast and otherwise hands the URL to ShowPdfTask.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.net.HttpURLConnection;

import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitParameterBuilder;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Asks the server for a PDF of the user's schedule, of the date given as the only parameter
 * (yyyy/MM/dd) or of every date when it is null, and opens it. A failure shows a toast.
 */
public final class GetMySchedulePdfTask extends AsyncTask<String, Void, String> {
    /**
     * Kept as given, unlike GetProfileInfoTask's application context, because ShowPdfTask starts
     * an activity with it and adds no new-task flag.
     */
    private final Context _context;

    public GetMySchedulePdfTask(Context context) {
        _context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String token = GlobalPreferences.getInstance(_context).getAttribute("user_token", null);
        if (token == null) {
            // Logged out returns "" rather than null, so onPostExecute needs only one check and
            // always shows the failure toast.
            return "";
        }
        ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getSchedulePdfParameter(token, params[0], AppSetting.confitEventCode()));
        // Any status other than 200, or a reply with no data, becomes "" and ends in the same
        // toast.
        return result.getResponseCode() == HttpURLConnection.HTTP_OK && result.getData() != null ? result.getData().optString("url") : "";
    }

    @Override
    protected void onPostExecute(String url) {
        if (url.isEmpty()) {
            Toast.makeText(_context, R.string.msg_schedule_pdf_ng, Toast.LENGTH_SHORT).show();
        } else {
            new ShowPdfTask(_context, url).showPdf();
        }
    }
}
