/*
 * Each call starts its own background task on the thread pool. The view's tag is used as a claim
 * on it: the tag is set to the URL first and compared on the UI thread before the bitmap is shown.
 */
package jp.qualevel.procguide.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

/**
 * Loads an image from its URL in the background and shows it in an ImageView (the exhibitor
 * news rows).
 */
public final class ImageDownloader {

    /**
     * 画像をダウンロードしてImageViewに表示する
     * @param url 画像のURL
     * @param imageView 表示先。一覧の行が使い回され、別のURLを待つようになっていれば表示しない。
     */
    public void download(final String url, final ImageView imageView) {
        // Set before the task starts, so a later call on the same view replaces the claim. If a
        // row asks for A and is then reused for B, the tag is B, and when A finishes it is not
        // shown.
        imageView.setTag(url);
        // Runs on the thread pool executor, so several images load in parallel rather than one
        // after another.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                InputStream in = null;
                try {
                    in = new URL(url).openStream();
                    // decodeStream returns null for data it cannot decode, and onPostExecute skips
                    // null.
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Logger.error("ImageDownloader#download, error=" + e.getMessage());
                    // A network or stream error leaves the view's current image unchanged.
                    return null;
                } finally {
                    // Closed in every case, including after a failed decode or an error.
                    StreamUtils.close(in);
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
