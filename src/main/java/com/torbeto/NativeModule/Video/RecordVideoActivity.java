/*
 * Opens the Qupai recording page as soon as the activity is created and relays the outcome to
 * NativeMediaManage.VideoSuccessBack before finishing. A recording with a path sends a two-element
 * array of file URIs, with the video first and the first thumbnail second. A result without a
 * path, or a code that is neither OK nor cancel, sends a string resource instead. A cancel sends
 * nothing.
 */
package com.torbeto.NativeModule.Video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.torbeto.NativeMediaManage;
import com.torbeto.R;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

public class RecordVideoActivity extends AppCompatActivity {
    private WritableArray writableArray;
    //存放视频路径
    public String videoFile;
    //存放视频首帧路径
    public String[] thum;

    public static ArrayBlockingQueue<String> mQueue = new ArrayBlockingQueue<String>(1);
    public static int VIDEO_SHOW = 10001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QupaiService qupaiService = QupaiManager.getQupaiService(this);
        // VIDEO_SHOW is the request code, but onActivityResult does not check it, so any result
        // reaching this activity is treated as the recording result.
        qupaiService.showRecordPage(this, VIDEO_SHOW, false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            VideoRecordResult result = new VideoRecordResult(data);
            videoFile = result.getPath();
            thum = result.getThumbnail();
            Uri videoUri = null;
            Uri thumUri = null;
            if (videoFile != null) {
                File file = new File(videoFile);
                videoUri = Uri.fromFile(file);
                // Only the first thumbnail is used, and a non-null video path requires thum to
                // hold at least one entry.
                File thumfile = new File(thum[0]);
                thumUri = Uri.fromFile(thumfile);
                writableArray = new WritableNativeArray();
                writableArray.pushString(videoUri.toString());
                writableArray.pushString(thumUri.toString());
                NativeMediaManage.VideoSuccessBack.invoke(writableArray);
            } else {
                NativeMediaManage.VideoSuccessBack.invoke(getApplication().getResources().getString(R.string.empty_invoke));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // 用户取消录制，不回调
        } else {
            NativeMediaManage.VideoSuccessBack.invoke(getApplication().getResources().getString(R.string.invoke_fail));
        }
        // Every branch, including cancel, reaches this call, so each result closes the activity.
        finish();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
