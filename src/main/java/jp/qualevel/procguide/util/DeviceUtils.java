/*
 * Answers two questions about the device: whether a network is connected now, and which WebView
 * scale fits a page to the screen width.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * 端末情報.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * ネットワークに接続しているか. Asks the ConnectivityManager for the active network.
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The WebView viewport scale at which a page of pageWidth pixels fills the screen width. The
     * viewport counts in density-independent pixels, so a 1080 px wide screen at density 3 gives
     * 360 / 1000 = 0.36 for a 1000 px page.
     */
    public static double getWebViewScale(Context context, int pageWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The division is in double, so a pageWidth of 0 gives infinity rather than an exception.
        return (double) metrics.widthPixels / metrics.density / pageWidth;
    }
}
