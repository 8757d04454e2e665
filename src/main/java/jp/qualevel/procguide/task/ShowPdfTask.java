/*
 * Opens a PDF in one step with no background work. It first asks for a viewer of the PDF type,
 * then falls back to a plain view of the URL, and logs the error if no activity starts.
 */
package jp.qualevel.procguide.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.qualevel.procguide.util.Logger;

/**
 * Opens a PDF given by its URL in a PDF viewer, or in the browser when no viewer takes it.
 */
public final class ShowPdfTask {
    private final Context _context;
    private final String _url;

    public ShowPdfTask(Context context, String url) {
        _context = context;
        _url = url;
    }

    public void showPdf() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(_url), "application/pdf");
        // No installed app claims the PDF type for this URL, so the type is dropped and any app
        // that views the URL may take it.
        if (intent.resolveActivity(_context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
        }
        try {
            _context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("ShowPdfTask#showPdf, error=" + e.getMessage());
        }
    }
}
