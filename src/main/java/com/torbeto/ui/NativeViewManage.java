/*
 * Exposes UploadStateView to React Native as the view named "NativeView". Each requested instance
 * is built from the context given to the constructor, not from the themed context React Native
 * passes in.
 */
package com.torbeto.ui;

import android.content.Context;
import android.view.View;

import com.torbeto.Model.PhotoModel;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.List;

public class NativeViewManage extends SimpleViewManager<View> {

    public static final String ViewName = "NativeView";
    private List<PhotoModel> uploadDatas;
    private UploadStateView uploadView;
    private Context mContext;

    public NativeViewManage(Context context) {
        this.mContext = context;
    }

    @Override
    public String getName() {
        return ViewName;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        // Overwrites the field, so only the newest view is kept.
        uploadView = new UploadStateView(mContext);
        return uploadView;
    }

}
