/*
 * Full-screen player built in code. open packs a URI string into the Intent; onCreate wraps it in
 * a VideoView with a MediaController and starts playing at once; the resume and pause hooks report
 * the screen to MobclickAgent.
 */
package com.torbeto.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;

/**
 * Plays one video full screen, with media controls; back closes it.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private static final String EXTRA_VIDEO_URI = "videoUri";

    /**
     * The screen should be started through here; without the extra, Uri.parse receives null in
     * onCreate.
     */
    public static void open(Context context, String videoUri) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URI, videoUri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the status bar is hidden from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URI)));
        // Called before the view is prepared; VideoView begins playback once preparation finishes.
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent counts the screen from this call to the matching onPause, so each call
        // needs its pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
