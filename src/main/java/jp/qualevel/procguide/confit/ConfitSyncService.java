/*
 * Runs the Confit sync on a background HandlerThread as a started and bound Android service. Each
 * start command posts a message carrying its startId. The handler runs the sync, stores the
 * outcome, reports it to an optional callback Handler and calls stopSelf with that id. onDestroy
 * then optionally shows a toast for the last outcome and stops the thread's looper.
 */
package jp.qualevel.procguide.confit;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import jp.qualevel.procguide.pssj2017.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

public class ConfitSyncService extends Service {

    /**
     * Codes sent to the Handler given through setCallbackHandler: finish only for SyncState.OK,
     * and error for both network and other failures.
     */
    public final static int MSG_SYNC_FINISH = 1;
    public final static int MSG_SYNC_ERROR = 2;

    private Looper _serviceLooper;
    private ServiceHandler _serviceHandler;
    private Handler _callbackHandler;
    private IBinder _binder = new ConfitSyncBinder();
    /**
     * Last outcome, written on the worker thread and read by onDestroy for the toast. It stays
     * null if no sync has finished, which shows the failure toast.
     */
    private SyncState _syncResult;
    private boolean _showSyncResult;

    private enum SyncState {
        OK, NetworkError, Error
    }

    @Override
    public void onCreate() {
        // Every start command is queued on this one thread, so overlapping starts run their syncs
        // one after another.
        HandlerThread thread = new HandlerThread("ConfitSyncThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        _serviceLooper = thread.getLooper();
        _serviceHandler = new ServiceHandler(_serviceLooper, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 非同期処理開始
        Message msg = _serviceHandler.obtainMessage();
        msg.arg1 = startId;
        _serviceHandler.sendMessage(msg);

        // Once set, the flag stays true until onDestroy, so one start asking for the result is
        // enough to show the toast.
        if (intent != null && intent.getBooleanExtra("booleanSHOW_SYNC_RESULT", false)) {
            _showSyncResult = true;
        }

        // With START_STICKY, Android may recreate a killed service with a null intent, which the
        // check above tolerates.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public void onDestroy() {
        if (_showSyncResult) {
            if (_syncResult == SyncState.OK) {
                Toast.makeText(this, R.string.msg_synchronous_ok,
                        Toast.LENGTH_SHORT).show();
            } else if (_syncResult == SyncState.NetworkError) {
                Toast.makeText(this, R.string.msg_not_connected,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.msg_synchronous_ng,
                        Toast.LENGTH_SHORT).show();
            }
        }
        _showSyncResult = false;
        _serviceLooper.quit();
    }

    public void setCallbackHandler(Handler handler) {
        _callbackHandler = handler;
    }

    private static final class ServiceHandler extends Handler {
        /**
         * A weak reference keeps a queued message from holding a destroyed service; if the service
         * is gone, the message is dropped without calling stopSelf.
         */
        private final WeakReference<ConfitSyncService> _service;

        public ServiceHandler(Looper looper, ConfitSyncService service) {
            super(looper);
            this._service = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            ConfitSyncService service = _service.get();

            if (service != null) {
                synchronized (service) {
                    service._syncResult = sync(service);
                }
                if (service._callbackHandler != null) {
                    if (service._syncResult == SyncState.OK) {
                        service._callbackHandler.sendEmptyMessage(MSG_SYNC_FINISH);
                    } else {
                        service._callbackHandler.sendEmptyMessage(MSG_SYNC_ERROR);
                    }
                }
                // stopSelf with this startId stops the service only if no later start has arrived,
                // so a start received during a sync still gets its own run.
                service.stopSelf(msg.arg1);
            }
        }

        private SyncState sync(ConfitSyncService service  ) {
            // ログインを必要としないアプリであれば、何もせずに終える
            if (!AppSetting.appUseLogin()) {
                return SyncState.OK;
            }

            // ネットワークチェック
            if (!DeviceUtils.isNetWorkConnected(service)) {
                return SyncState.NetworkError;
            }

            // 各種同期処理
            ConfitSyncManager manager = new ConfitSyncManager(service);
            boolean result = manager.sync();

            return result ? SyncState.OK : SyncState.Error;
        }
    }

    /**
     * Lets a bound client reach the service instance, for example to call setCallbackHandler.
     */
    public class ConfitSyncBinder extends Binder {
        public ConfitSyncService getService() {
            return ConfitSyncService.this;
        }
    }

}
