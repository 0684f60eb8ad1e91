/*
 * Shows a list of upload records and marks entries as uploaded. The ListView, its adapter and both
 * record lists are static, so every instance shares them. The constructor that takes photo models
 * queries records through the database helper and stores them as the current and last records. The
 * single-argument constructor rebuilds the list from the last records, keeping only those not yet
 * uploaded. uploadSuccess and refreshAdapter flag a record by position, post a synthetic touch and
 * notify the adapter.
 */
package com.torbeto.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.torbeto.Interface.UploadResultListener;
import com.torbeto.MainActivity;
import com.torbeto.Model.PhotoModel;
import com.torbeto.Model.UploadStateModel;
import com.torbeto.R;
import com.torbeto.UploadStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class UploadStateView extends FrameLayout implements UploadResultListener {

    private static UploadStateAdapter mAdapter;
    private static ListView lvUploadState;
    private List<PhotoModel> uploadPhotoModels = new ArrayList<>();// 从前端接收的已处理过的上传模型
    private static List<UploadStateModel> uploadModels = new ArrayList<>(); //所有日期的待上传照片
    private static List<UploadStateModel> lastUploadModels = new ArrayList<>(); // 上次上传的照片集合
    private Context mContext;


    public UploadStateView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        // Runs after initView, which has set a null adapter because no photo models were given;
        // this fills the list again from the shared last records.
        manualRefreshAdapter();
    }

    public UploadStateView(Context context, List<PhotoModel> uploadDatas) {
        super(context);
        this.mContext = context;
        this.uploadPhotoModels = uploadDatas;
        initView();
    }

    /**
     * 当界面重绘的时候，手动刷新未上传成功的内容
     */
    private void manualRefreshAdapter() {
        if (lastUploadModels != null) {
            List<UploadStateModel> tempList = new ArrayList<>();
            for (int i = 0; i < lastUploadModels.size(); i++) {
                if (!lastUploadModels.get(i).isUpload()) {
                    tempList.add(lastUploadModels.get(i));
                }
            }
            mAdapter = new UploadStateAdapter(mContext, tempList, R.layout.item_uploadstate);
            lvUploadState.setAdapter(mAdapter);
        }
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.acty_uploadstate, this);
        lvUploadState = (ListView) findViewById(R.id.lv_upload_state);
        //把选中的上传记录展示，如果为空，清空列表
        if (uploadPhotoModels == null || uploadPhotoModels.size() == 0) {
            lvUploadState.setAdapter(null);
        } else {
            uploadModels = MainActivity.dbHelper.queryContentByDaily(uploadPhotoModels);
            // Both fields now point to the same list object, so later setUpload calls on
            // uploadModels also show through lastUploadModels.
            lastUploadModels = uploadModels;
            mAdapter = new UploadStateAdapter(mContext, uploadModels, R.layout.item_uploadstate);
            lvUploadState.setAdapter(mAdapter);
        }
    }

    @Override
    public void uploadSuccess(int position) {
        // position indexes uploadModels and must lie in 0 to size-1, or get throws
        // IndexOutOfBoundsException.
        uploadModels.get(position).setUpload(true); //设置已上传成功
        simulationTouch();//模拟触碰事件，达到拖动listview的效果
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void uploadFailed() {
    }


    /**
     * 刷新list数据，达到UI刷新的目的
     */
    public void refreshAdapter(int position) {
        uploadModels.get(position).setUpload(true); //设置已上传成功
        simulationTouch();//模拟触碰事件，达到拖动listview的效果
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 模拟触碰事件，使ListView滚动
     */
    private static void simulationTouch() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        Handler mHandle = new Handler();
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {

                long downTime = SystemClock.uptimeMillis();
                // The event time is 100 ms after the down time. The move to (0, 10) is dispatched
                // about 50 ms after the call because of the post delay.
                long eventTime = SystemClock.uptimeMillis() + 100;
                float x = 0.0f;
                float y = 10.0f;

                int metaState = 0;

                MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, y, metaState);
                // Goes to the shared static ListView, which is the one found by the last initView.
                lvUploadState.dispatchTouchEvent(motionEvent);
            }
        }, 50);
    }
}
