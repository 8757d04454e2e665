/*
 * Delivers ConfitSyncService's end-of-sync messages to a listener, always on the main looper,
 * whichever thread posts them.
 */
package jp.qualevel.procguide.confit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Passes ConfitSyncService's end of sync to a screen, on the main thread.
 */
public class ConfitSyncCallbackHandler extends Handler {

    /**
     * Told when a sync ends: true after MSG_SYNC_FINISH, false after MSG_SYNC_ERROR.
     */
    public interface OnConfitSyncFinishListener {
        void onConfitSyncFinish(boolean isFinished);
    }

    /** Weak, so a queued message does not keep a closed screen alive. */
    private final WeakReference<OnConfitSyncFinishListener> _listener;

    public ConfitSyncCallbackHandler(OnConfitSyncFinishListener listener) {
        // Bound to the main looper so that listeners can touch views, even when the service sends
        // from a worker thread.
        super(Looper.getMainLooper());
        _listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        OnConfitSyncFinishListener listener = _listener.get();
        if (listener != null) {
            // Any code other than MSG_SYNC_FINISH reports false, not only MSG_SYNC_ERROR. When the
            // listener has been collected, the message is dropped.
            listener.onConfitSyncFinish(msg.what == ConfitSyncService.MSG_SYNC_FINISH);
        }
    }
}
