// Plain stand-in for the video SDK's record page (a camera device, not rebuilt here).
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;

/** Opens the record page; the recorded video and its thumbnail come back as the page's result. */
public class QupaiService {
    public static final String ACTION_RECORD = "com.duanqu.qupai.action.RECORD";

    public void showRecordPage(Activity activity, int requestCode, boolean moreMusic) {
        activity.startActivityForResult(new Intent(ACTION_RECORD), requestCode);
    }
}
