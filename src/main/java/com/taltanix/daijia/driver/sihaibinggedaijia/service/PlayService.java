/*
 * Plays a looping alert sound chosen by the music extra of a start intent until any other intent
 * arrives, which stops playback and the service. Each command first releases the current player,
 * so a new start replaces the sound rather than layering it.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 提示音：ACTION_START_PLAY 循环播放 music 指定的 raw 声音，直到 ACTION_STOP_PLAY
 */
public class PlayService extends Service {
    public static final String ACTION_START_PLAY = "com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_START_PLAY";
    public static final String ACTION_STOP_PLAY = "com.taltanix.daijia.driver.sihaibinggedaijia.paly.ACTION_STOP_PLAY";

    private MediaPlayer player;

    /**
     * 停止提示音（弹窗被处理或关闭时）
     */
    public static void stop(Context context) {
        Intent intent = new Intent(ACTION_STOP_PLAY);
        // setPackage restricts the implicit stop intent to this app's own service.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopPlay();
        if (intent != null && ACTION_START_PLAY.equals(intent.getAction())) {
            // create returns null when the resource cannot be prepared; then nothing plays and the
            // service keeps running.
            player = MediaPlayer.create(this, intent.getIntExtra("music", 0));
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        } else {
            // Any non-start intent, including a null one, ends the service after playback was
            // already stopped above.
            stopSelf();
        }
        // A killed service is not restarted, so sound never resumes on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlay();
        super.onDestroy();
    }

    /**
     * release frees the player after stopping; nulling it makes repeated calls do nothing.
     */
    private void stopPlay() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
