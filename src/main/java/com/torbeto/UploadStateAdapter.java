/*
 * Fills one list row from an UploadStateModel in convert: the content text, the creation time, a
 * status label chosen from the upload flag, and a thumbnail loaded from the file uri.
 */
package com.torbeto;

import android.content.Context;
import android.widget.ImageView;

import com.torbeto.Model.UploadStateModel;
import com.torbeto.Utils.ImageUtils;
import com.torbeto.widget.adapter.AdapterHolder;
import com.torbeto.widget.adapter.CommonAdapter;

import java.util.List;

public class UploadStateAdapter extends CommonAdapter<UploadStateModel> {

    public UploadStateAdapter(Context context, List<UploadStateModel> stateList, int itemLayoutResId) {
        super(context, stateList, itemLayoutResId);
    }

    @Override
    public void convert(AdapterHolder helper, UploadStateModel item) {
    	helper.setText(R.id.tv_file_name, item.getDailyContent());
    	helper.setText(R.id.tv_file_time, item.getDailyCreateTime());
    	// When isUpload is true the label reads "upload complete" (上传完成); otherwise it reads
    	// "waiting to upload" (等待上传).
    	if(item.isUpload()){
    		helper.setText(R.id.tv_upload_state, "上传完成");
    	}else{
    		helper.setText(R.id.tv_upload_state, "等待上传");
    	}
    	
    	ImageUtils.loadImage((ImageView) helper.getView(R.id.iv_thum), item.getFileUri());
    }
}
