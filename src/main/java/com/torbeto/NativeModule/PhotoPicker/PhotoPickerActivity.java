/*
 * Launches the media picker for up to nine photos, reports the chosen image URIs and their EXIF
 * capture times to the React Native side, then closes. The caller passes previously chosen URIs as
 * a serializable extra. Those URIs become preselected MediaItems only by looking up file paths in
 * the static selectedMap, which the previous successful pick filled. On a picker result the items
 * are written into selectedMap before being sent, so the next launch can restore them. A cancelled
 * pick finishes without a callback.
 */
package com.torbeto.NativeModule.PhotoPicker;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.torbeto.NativeMediaManage;
import com.torbeto.Utils.DateUtils;
import com.torbeto.Utils.SOLog;
import com.torbeto.widget.media.MediaItem;
import com.torbeto.widget.media.MediaOptions;
import com.torbeto.widget.media.MediaPickerActivity;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPickerActivity extends AppCompatActivity {
    public static final String EXTRA_SELECTED_ITEMS = "selectedItems";
    private static final int REQUEST_PHOTO = 100;
    private int maxItemCount = 9;
    private List<MediaItem> selectedItems = new ArrayList<>();
    private List<MediaItem> mediaSelectedItems = new ArrayList<>();
    private List<String> selectedItemsUri = new ArrayList<>();
    /**
     * Static so it outlives this activity; it maps item URI to file path across launches and is
     * null before the first pick.
     */
    public static HashMap<String,String> selectedMap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedItemsUri = (List<String>) getIntent().getSerializableExtra(EXTRA_SELECTED_ITEMS);
        // Without a map from an earlier pick the passed URIs go unused, so the picker opens with
        // nothing preselected.
        if (selectedMap!=null&&selectedMap.size()!=0){
            for (int i = 0; i < selectedItemsUri.size(); i++) {
                // A URI that is missing from the map gives a null path here.
                String itemPath = selectedMap.get(selectedItemsUri.get(i));
                MediaItem item = new MediaItem(false,selectedItemsUri.get(i),itemPath);
                mediaSelectedItems.add(item);
            }
        }
        // A recreated screen already has its picker open.
        if (savedInstanceState == null) {
            initOptions();
        }
    }

    /**
     * 控制相册样式
     */
    private void initOptions() {
        MediaOptions options = new MediaOptions.Builder()
                .setIsVideo(false)
                .setMaxSelectCount(maxItemCount)
                .setMediaListSelected(mediaSelectedItems)
                .build();
        // The picker's answer comes back to onActivityResult under REQUEST_PHOTO.
        MediaPickerActivity.open(this, REQUEST_PHOTO, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO:
                    List<MediaItem> items = MediaPickerActivity.getMediaItemSelected(data);
                    if (items != null) {
                        // The returned selection is appended to selectedItems; a null result
                        // leaves it empty, and an empty pair of arrays is sent.
                        selectedItems.addAll(items);
                    }
                    reserveData(selectedItems);
                    backItemUri(selectedItems);
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    private void backItemUri(List<MediaItem> selectedItems) {
        WritableArray array = new WritableNativeArray();
        WritableArray createTimeArray = new WritableNativeArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            array.pushString(selectedItems.get(i).getItemUri());
            // Times are pushed in the same order as URIs, so index i of both arrays describes the
            // same photo.
            createTimeArray.pushDouble(photoTime(selectedItems.get(i).getFilePath()));
        }
        NativeMediaManage.PhotoPickerSuccessBack.invoke(array, createTimeArray);
        finish();

    }

    public long photoTime(String imagePath) {
        long createTime = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // The EXIF date string is parsed by DateUtils and scaled by 1000, so a parsed 5
            // becomes 5000; an IOException is logged and leaves the result at 0.
            createTime = DateUtils.getStringToDate(exif.getAttribute(ExifInterface.TAG_DATETIME), DateUtils.DATE_PATTERN_Point) * 1000;
        } catch (IOException e) {
            SOLog.log(e.getMessage());
        }
        return createTime;
    }

    private void reserveData(List<MediaItem> selectedItems) {
        // A fresh map replaces the old one, so only the latest selection is restored; a repeated
        // URI keeps its last path.
        selectedMap = new HashMap<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            selectedMap.put(selectedItems.get(i).getItemUri(),selectedItems.get(i).getFilePath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library can track this screen's session.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
