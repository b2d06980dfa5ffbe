package com.cydadex.quiz.commons.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.cydadex.log.L;
import com.cydadex.quiz.commons.audio.StorageUtil;

// Plays the question audio; the quiz sends broadcasts to play the next file, pause or stop
public class MediaPlayerService extends Service {

    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playAudio();
        }
    };

    private BroadcastReceiver stopAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    };

    private BroadcastReceiver pauseAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(playNewAudio, new IntentFilter("com.unicaa.quiz.commons.services.PlayNewAudio"));
        registerReceiver(stopAudio, new IntentFilter("com.unicaa.quiz.commons.services.StopNewAudio"));
        registerReceiver(pauseAudio, new IntentFilter("com.unicaa.quiz.commons.services.PauseNewAudio"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playAudio();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    // Plays the file whose path the quiz stored in StorageUtil
    private void playAudio() {
        String mediaFile = new StorageUtil(getApplicationContext()).loadAudioIndex();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mediaFile);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            L.e("MediaPlayerService : " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unregisterReceiver(playNewAudio);
        unregisterReceiver(stopAudio);
        unregisterReceiver(pauseAudio);
    }
}
