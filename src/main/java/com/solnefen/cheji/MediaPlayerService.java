package com.solnefen.cheji;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solnefen.cheji.utils.MediaPlayerManager;

/**
 * Started while recordings are listed; it frees the app's shared player when the app's task is
 * closed or the service ends.
 */
public class MediaPlayerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MediaPlayerManager.release();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        MediaPlayerManager.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
