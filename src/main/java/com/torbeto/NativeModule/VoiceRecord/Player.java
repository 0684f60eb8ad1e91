/*
 * Plays one audio source at a time through an asynchronously prepared MediaPlayer. Once playback
 * starts, a Handler runnable moves the seek bar and the "mm:ss" label every 200 ms. playUrl
 * replaces any earlier player, onPrepared starts playback and the updater, and onCompletion and
 * stop end them. setVoiceFile measures a file with a separate throwaway player and stores the
 * length in a field shared by all instances.
 */
package com.torbeto.NativeModule.VoiceRecord;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Plays a recording and, while it plays, moves the seek bar and shows the position as "mm:ss".
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = Player.class.getSimpleName();
    /**
     * Milliseconds between seek bar updates, so about five a second.
     */
    private static final int UPDATE_INTERVAL = 200;
    /** Length of the last file given to setVoiceFile, in whole seconds. */
    private static int voiceLength;

    public MediaPlayer mediaPlayer;
    /** Playback position in ms, as last shown. */
    public int currentPosition;
    private SeekBar seekBar;
    private TextView tvPosition;
    private MyPlayerCallback myPlayerCallback;
    /**
     * Bound to the looper of the thread that builds the Player, so it must be built on a looper
     * thread such as the main one, where the updater then touches the views.
     */
    private Handler handler = new Handler();
    /**
     * Reschedules itself only while playing, so a pause or the end of playback ends the loop.
     */
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                currentPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Widened to long before the multiply so max times position can't overflow
                    // int; max 100, position 30000 and duration 120000 give 25.
                    seekBar.setProgress((int) ((long) seekBar.getMax() * currentPosition / duration));
                }
                tvPosition.setText(TimeUtils.convertMilliSecondToMinute2(currentPosition));
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public Player(SeekBar seekBar, TextView tvPosition) {
        this.seekBar = seekBar;
        this.tvPosition = tvPosition;
    }

    public void setMyPlayerCallback(MyPlayerCallback myPlayerCallback) {
        this.myPlayerCallback = myPlayerCallback;
    }

    public void playUrl(String path) {
        // Any earlier player is released first, so only one plays and its updater stops.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(path);
            // Prepares off the main thread; playback and the updater start later, in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // On a bad path nothing plays and no callback fires.
            Log.e(TAG, "Cannot play " + path, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (myPlayerCallback != null) {
            myPlayerCallback.onPrepared();
        }
        handler.post(updater);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Removes any pending update so the last shown position stays; the player itself is kept
        // until stop or playUrl.
        handler.removeCallbacks(updater);
        if (myPlayerCallback != null) {
            myPlayerCallback.onCompletion();
        }
    }

    /**
     * Stops playback and releases the player.
     */
    public void stop() {
        handler.removeCallbacks(updater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reads the length of the file that is handed on; it is 0 when the file can't be read.
     */
    public void setVoiceFile(String path) {
        // Reset first so a failed read leaves 0 instead of the previous file's length.
        voiceLength = 0;
        MediaPlayer reader = new MediaPlayer();
        try {
            reader.setDataSource(path);
            reader.prepare();
            // Truncated to whole seconds, so 2999 ms gives 2.
            voiceLength = reader.getDuration() / 1000;
        } catch (Exception e) {
            Log.e(TAG, "Cannot read " + path, e);
        } finally {
            reader.release();
        }
    }

    public static int getVoiceLength() {
        return voiceLength;
    }
}
