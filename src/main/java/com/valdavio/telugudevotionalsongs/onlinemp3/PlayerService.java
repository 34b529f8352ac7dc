/*
 * Plays audio from a url or file path with one static MediaPlayer created in onCreate. ACTION_PLAY
 * loads the new source synchronously and starts it, logging I/O failures. ACTION_STOP releases the
 * player, clears the field and stops the service. Other actions do nothing, and the service is not
 * recreated after being killed.
 */
package com.valdavio.telugudevotionalsongs.onlinemp3;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class PlayerService extends Service {

    public static MediaPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("action.ACTION_PLAY".equals(action)) {
            try {
                // reset returns a reused player to the idle state, which setDataSource requires.
                player.reset();
                player.setDataSource(intent.getStringExtra("url"));
                player.prepare();
                player.start();
            } catch (IOException e) {
                Log.e("PlayerService", "cannot play", e);
            }
        } else if ("action.ACTION_STOP".equals(action)) {
            player.release(); // stops playback; stop() would throw on a player never prepared
            player = null;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
