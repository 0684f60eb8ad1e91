/*
 * React Native module, registered in JS as "NativeMediaManage", that opens native screens for
 * video recording, voice recording, photo picking, growth charts and video playback, and passes
 * upload requests on to UploadUtils. The three record and pick methods keep their JS success
 * callbacks in public static fields and never invoke them here, so each new call replaces the
 * callback from the call before. The chart and player methods only log failures, and the upload
 * methods build a fresh UploadUtils from the static context and the current activity on every
 * call.
 */
package com.torbeto;

import android.app.Activity;
import android.content.Intent;

import com.torbeto.Model.BabyModel;
import com.torbeto.Model.GrowListModel;
import com.torbeto.NativeModule.PhotoPicker.PhotoPickerActivity;
import com.torbeto.NativeModule.Video.RecordVideoActivity;
import com.torbeto.NativeModule.VoiceRecord.VoiceRecordActivity;
import com.torbeto.NativeModule.growView.ChartViewActivity;
import com.torbeto.Utils.JsonUtils;
import com.torbeto.Utils.UploadUtils;
import com.torbeto.ui.VideoPlayerActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NativeMediaManage extends ReactContextBaseJavaModule {
	private final String TAG = NativeMediaManage.class.getSimpleName();
    private String ExposeStr = "NativeMediaManage";

    /**
     * Request codes for startActivityForResult; any result handling must compare against these
     * same values, 200 for video and 300 for voice.
     */
    private final int REQUEST_VIDEO_PATH=200;
    private final int REQUEST_VOICE_RECORD_PATH=300;
    public static final String EXTRA_SELECTED_ITEMS = "selectedItems";

    /**
     * Each open call overwrites its field, so only the latest JS callback of each kind is kept.
     */
    public static Callback VideoSuccessBack;
    public static Callback VoiceSuccessBack;
    public static Callback PhotoPickerSuccessBack;
    /**
     * Reused across calls and cleared at the start of each photo picker call.
     */
    public List selectedPhotoItems = new ArrayList<>();

    public static ReactContext mReactContext;

    public NativeMediaManage(ReactApplicationContext context) {
        super(context);
        mReactContext = context;
    }

    @Override
    public String getName() {
        return ExposeStr;
    }

    @ReactMethod
    public void openVideoActivityFromJSGetResult(Callback successBack,Callback errorBack){
        try {
            Activity currentActivity = getCurrentActivity();
            // With no current activity nothing opens, and neither callback is invoked.
            if(currentActivity != null){
                Intent videoIntent=new Intent(currentActivity,RecordVideoActivity.class);
                currentActivity.startActivityForResult(videoIntent, REQUEST_VIDEO_PATH);
                // Stored only after the activity starts; if starting throws, the old callback
                // stays and errorBack gets the exception message.
                VideoSuccessBack=successBack;
            }
        }
        catch (Exception e){
        	errorBack.invoke(e.getMessage());
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openRecordVoiceActivityFromJSGetResult(Callback successBack,Callback errorBack){
        try {
            Activity currentActivity = getCurrentActivity();
            if(currentActivity != null){
                Intent voiceIntent=new Intent(currentActivity,VoiceRecordActivity.class);
                currentActivity.startActivityForResult(voiceIntent, REQUEST_VOICE_RECORD_PATH);
                VoiceSuccessBack=successBack;
            }
        }
        catch (Exception e){
        	errorBack.invoke(e.getMessage());
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openPhotoPickerActivityFromJSGetResult(ReadableArray paths,Callback successcallback){
        try {
                Activity currentActivity = getCurrentActivity();
                if(currentActivity != null){
                    // Clearing first keeps paths from an earlier call out of this selection.
                    selectedPhotoItems.clear();
                    // Copies each JS string in order: paths ["a", "b"] become a two-item list sent
                    // under EXTRA_SELECTED_ITEMS.
                    for(int i = 0;i < paths.size();i++){
                        selectedPhotoItems.add(paths.getString(i));
                    }
                    PhotoPickerSuccessBack=successcallback;
                    Intent photoPickerIntent=new Intent(currentActivity,PhotoPickerActivity.class);
                    // The field's declared type is List, so it needs a cast to Serializable before
                    // it can go into the intent extra.
                    photoPickerIntent.putExtra(EXTRA_SELECTED_ITEMS, (Serializable) selectedPhotoItems);
                    // Started without a request code, so the static PhotoPickerSuccessBack is the
                    // only link left for passing a result to JS.
                    currentActivity.startActivity(photoPickerIntent);
            }
        }
        catch (Exception e){
        	// This method has no error callback, so the exception message goes to the same
        	// callback as a success would.
        	successcallback.invoke(e.getMessage());
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void openChartView(String sex,ReadableArray percentileChartData,ReadableArray growthTableData){
        try{
            Activity currentActivity = getCurrentActivity();
            if(currentActivity != null){
            	// If either array is empty, the chart opens with null lists for both and the JSON
            	// conversion is skipped.
            	if(percentileChartData.size()==0||growthTableData.size()==0){
            		ChartViewActivity.open(currentActivity,sex,null,null);
            		return;
            	}
            	
            	// Converts both JS arrays into model lists before the chart opens; any conversion
            	// error lands in the catch below.
            	List<BabyModel> mBabyModel=JsonUtils.getBabyModel(percentileChartData);
        		List<GrowListModel> mGrowthTableData=JsonUtils.getGrowListModel(growthTableData);
        		
            	ChartViewActivity.open(currentActivity,sex,mBabyModel,mGrowthTableData);
            }
        }catch (Exception e){
            // Failures are only logged, and JS gets no reply.
            e.printStackTrace();
        }
    }
    
    @ReactMethod
    public void openVideoPlayerActivityByUri(String videoUri){
        try {
            Activity currentActivity = getCurrentActivity();
            if(currentActivity != null){
                VideoPlayerActivity.open(currentActivity,videoUri);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    @ReactMethod
    public void uploadVoiceFile(String findId,String uri){
    	// getCurrentActivity may be null here, and it is passed on as it is.
    	UploadUtils utils=new UploadUtils(mReactContext,getCurrentActivity());
    	utils.uploadVoiceFile(findId,uri);
    }
    
    @ReactMethod
    public void uploadVideoFile(String findId,String videoUri,String thumUri){
    	UploadUtils utils=new UploadUtils(mReactContext,getCurrentActivity());
    	utils.uploadVideoFile(findId,videoUri,thumUri);
    }
    
    @ReactMethod
    public void uploadPhotoFile(String findId,ReadableArray uris){
    	UploadUtils utils=new UploadUtils(mReactContext,getCurrentActivity());
    	utils.uploadPhotoFile(findId,uris);
    }
    
    @ReactMethod
    public void uploadFailedFile(String userId,String token){
    	// Unlike the other uploads this takes a user id and token rather than a findId.
    	UploadUtils utils=new UploadUtils(mReactContext,getCurrentActivity());
    	utils.uploadFailedFile(userId,token);
    }
}
