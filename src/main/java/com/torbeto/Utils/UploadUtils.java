/*
 * Uploads a daily entry's attachments and tells React Native JavaScript when they finish. Photos
 * are compressed one at a time with Luban, then posted one at a time through PhotoAPI, and each
 * success writes the server file id and URL into MainActivity.dbHelper. Voice files go through
 * VoiceAPI. Videos go to the Qupai UploadService, and its completion callback then registers the
 * video through VideoAPI. The static isUploading flag and stateView are shared by every instance,
 * so only one photo batch runs at a time. Instance fields carry the lists, indexes, dailyId and
 * token between the asynchronous callbacks.
 */
package com.torbeto.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.torbeto.Interface.UploadResultListener;
import com.torbeto.MainActivity;
import com.torbeto.Model.PhotoModel;
import com.torbeto.NativeModule.VoiceRecord.Player;
import com.torbeto.api.HttpAPI;
import com.torbeto.api.PhotoAPI;
import com.torbeto.api.VideoAPI;
import com.torbeto.api.VoiceAPI;
import com.torbeto.ui.UploadStateView;
import com.duanqu.qupai.bean.QupaiUploadTask;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.duanqu.qupai.upload.UploadService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * ================================================
 * 描    述：上传文件到服务器的工具类,uploadVideoFile:上传视频文件;uploadVoiceFile:上传音频文件;uploadPhotoFile:上传图片文件
 * ================================================
 */

public class UploadUtils {
    private final String TAG = UploadUtils.class.getSimpleName();
    /**
     * Holds the compressed outputs in the same order as uncompressedFiles and photoModels, because
     * compression runs one file at a time; uploadIndex walks this list.
     */
    private List<File> uploadFiles = new ArrayList<>();     //需要上传的图片文件
    private boolean uploadFailedFile = false;   //是否是失败文件的上传
    private List<File> uncompressedFiles = new ArrayList<>();   //待压缩的图片文件
    private List<PhotoModel> photoModels = new ArrayList<>();    //待上传的文件实体类
    private List<PhotoModel> tempModels = new ArrayList<>();      //临时缓存
    private UploadResultListener mUploadResultListener;
    /**
     * Static, so every UploadUtils shares it: while it is true, neither uploadPhotoFile nor
     * uploadFailedFile starts a new photo batch.
     */
    private static boolean isUploading = false; //是否正在上传图片，默认是false
    private static UploadStateView stateView;   //上传状态视图
    /**
     * Refers to the same list object as photoModels for a batch started from JavaScript, so later
     * clear() and add() calls on photoModels show through it.
     */
    private static List<PhotoModel> provideModels;
    /**
     * Number of photo uploads already sent.
     */
    private int uploadIndex;
    private int compressIndex;
    private String userId;
    private String token;
    private String videoServerUrl;  //服务器端的视频URL
    /**
     * Holds the local thumbnail path until a video upload completes, then the server thumbnail URL
     * built in onUploadComplte.
     */
    private String thumPath;    //视频的预览图路径
    private String dailyId;     //对应的dailyId
    private String uuid;        //唯一标识
    private String accessToken;
    private ReactContext mReactContext;
    private Context mContext;

    /**
     * mReactContext is used only to emit events to JavaScript; mContext serves preferences, path
     * lookups, toasts and the state view.
     */
    public UploadUtils(ReactContext mReactContext, Context mContext) {
        this.mReactContext = mReactContext;
        this.mContext = mContext;
    }

    /**
     * 上传视频文件
     *
     * @param dailyId
     * @param videoPath
     * @param thumbPath
     */
    public void uploadVideoFile(String dailyId, String videoPath, String thumbPath) {
        // Does not check or set isUploading, so a video upload can run alongside a photo batch;
        // MyVideoUploadCallback handles its completion.
        this.uploadFailedFile = false;
        this.uuid = UUID.randomUUID().toString();
        this.thumPath = thumbPath;
        this.dailyId = dailyId;

        UploadService uploadService = UploadService.getInstance();
        uploadService.setQupaiUploadListener(new MyVideoUploadCallback());
        // The database token is kept for the later VideoAPI call in onUploadComplte; the Qupai
        // upload itself authenticates with accessToken from the "setting" preferences.
        this.token = MainActivity.dbHelper.getToken();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        accessToken = sharedPreferences.getString("accessToken", null);
        String videoAbsolute = FileUtils.getFilePathFromContentUri(mContext, Uri.parse(videoPath));
        File videoFile = new File(videoAbsolute);
        String thumbAbsolute = FileUtils.getFilePathFromContentUri(mContext, Uri.parse(thumPath));
        File thumbFile = new File(thumbAbsolute);
        // Without a stored accessToken no task is created, and nothing is reported to the caller
        // or to JavaScript.
        if (accessToken != null) {
            // The uuid generated above becomes the task id that the listener callbacks receive.
            QupaiUploadTask task = uploadService.createTask(mContext, uuid, videoFile, thumbFile, accessToken, "YOUR_QUPAI_SPACE", 0, null, null);
            uploadService.startUpload(task);
        }
    }

    /**
     * 上传音频文件
     *
     * @param dailyId
     * @param voiceUri
     */
    public void uploadVoiceFile(final String dailyId, String voiceUri) {
        this.uploadFailedFile = false;
        this.dailyId = dailyId;
        this.token = MainActivity.dbHelper.getToken();
        // With an empty database token the call returns silently.
        if (!StringUtils.isEmpty(token)) {
            String filePath = FileUtils.getFilePathFromContentUri(mContext, Uri.parse(voiceUri));
            File voiceFile = new File(filePath);
            VoiceAPI model = new VoiceAPI();
            // The length sent is whatever Player.getVoiceLength() returns at call time; it is not
            // read from voiceFile.
            model.setRequestParams(token, Player.getVoiceLength());
            model.setRequestFile(voiceFile);
            model.setRequestFileType("voicefile");
            model.invoke(new HttpAPI.OnSuccessCallback() {
                @Override
                public void onSuccess(HttpAPI api) {
                    // Stores the returned file id and URL by dailyId, with no thumbnail, then
                    // emits type 2 so JavaScript knows the voice attachment is done.
                    MainActivity.dbHelper.updateByDailyId(dailyId, ((VoiceAPI) api).getFileId(), ((VoiceAPI) api).getFileUrl(), null);
                    sendEvent(mReactContext, dailyId, 2);
                }
            }, new HttpAPI.OnFailureCallback() {
                @Override
                public void onFailure(HttpAPI api, Throwable e, String errMsg) {
                    // A failure only shows a toast and emits no event.
                    Toast.makeText(mContext, "音频文件上传失败,错误信息 = " + errMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 上传图片文件
     *
     * @param dailyId
     * @param files
     */
    public void uploadPhotoFile(final String dailyId, ReadableArray files) {
        // A second call while a batch is running, from this or any other instance, is ignored
        // without notice.
        if (!isUploading) {
            this.uploadFailedFile = false;
            this.compressIndex = 0;
            this.uploadIndex = 0;
            this.uploadFiles.clear();
            this.uncompressedFiles.clear();
            this.photoModels.clear();
            this.dailyId = dailyId;
            this.token = MainActivity.dbHelper.getToken();
            if (!StringUtils.isEmpty(this.token)) {
                isUploading = true;//表示正在上传
                // Each entry becomes a PhotoModel that keeps the original URI string and is also
                // resolved to a file for compression, so the lists share one order.
                for (int i = 0; i < files.size(); i++) {
                    PhotoModel model = new PhotoModel();
                    model.setLocalPath(files.getString(i));
                    model.setDailyId(dailyId);
                    photoModels.add(model);
                    String filePath = FileUtils.getFilePathFromContentUri(mContext, Uri.parse(files.getString(i)));
                    File file = new File(filePath);
                    uncompressedFiles.add(file);
                }
                // The state view is built from the same list and is refreshed by index as each
                // upload succeeds.
                stateView = new UploadStateView(mContext, photoModels);
                provideModels = photoModels;
                // Compression drives the rest of the batch: its last success starts uploadOneFile.
                compressFile();
            }
        }
    }

    /**
     * 上传失败的图片文件
     */
    public void uploadFailedFile(String userId, String token) {
        // Retries database records that have a local path but no file id or server URL. A non-null
        // token replaces the stored one; a null keeps whatever an earlier call left. The analytics
        // sign-in is recorded even while a batch is running, and any exception is logged rather
        // than thrown.
        try {
            this.uploadFailedFile = true;
            this.userId = userId;
            if (!isUploading) {
                if (token != null) {
                    this.token = token;
                }
                uploadPhotoFile(mContext);
            }
            //用于友盟统计用户的登录信息
            MobclickAgent.onProfileSignIn(userId);
        } catch (Exception e) {
            Log.e("错误日志", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * 重新上传未完成的视频任务
     *
     * @param mContext
     */
    private void uploadVideoFile(Context mContext) {
        // Fetches Qupai's pending task list and restarts each task with a listener from this
        // instance, so each completion goes to its MyVideoUploadCallback.
        UploadService uploadService = UploadService.getInstance();
        uploadService.setQupaiUploadListener(new MyVideoUploadCallback());
        List<QupaiUploadTask> uploadTasks = uploadService.checkUploadListTask(mContext);
        for (int i = 0; i < uploadTasks.size(); i++) {
            uploadService.startUpload(uploadTasks.get(i));
        }
    }

    /**
     * 上传数据库中尚未上传的文件
     *
     * @param context
     */
    private void uploadPhotoFile(Context context) {
        this.compressIndex = 0;
        this.uploadIndex = 0;
        this.uploadFiles.clear();
        this.uncompressedFiles.clear();
        this.photoModels.clear();
        // Loads every record for userId; the filter below keeps those that have a local path and
        // neither a file id nor a server URL.
        tempModels = MainActivity.dbHelper.queryAll(userId);
        for (int i = 0; i < tempModels.size(); i++) {
            if (tempModels.get(i).getLocalPath() != null && tempModels.get(i).getFileId() == null && tempModels.get(i).getServerUrl() == null) {
                photoModels.add(tempModels.get(i));
            }
        }
        if (photoModels.size() != 0) {
            // The batch starts under the first record's dailyId; the success callback in
            // uploadOneFile moves to later ids as it reaches them.
            this.dailyId = photoModels.get(0).getDailyId();
            // Only a single pending record is checked for video or voice; with two or more, every
            // record takes the photo path.
            if (photoModels.size() == 1) {
                String filePath = photoModels.get(0).getLocalPath();
                if (StringUtils.isVideo(filePath)) {     //上传视频文件
                    // The thumbnail is expected beside the video, so "/x/export.mp4" gives
                    // "/x/thumbnail.jpg". Both branches reset uploadFailedFile to false inside the
                    // called method.
                    String thumbnail = filePath.replace("export.mp4", "thumbnail.jpg");
                    uploadVideoFile(dailyId, filePath, thumbnail);
                    return;
                }
                if (StringUtils.isVoice(filePath)) {    //上传音频文件
                    uploadVoiceFile(dailyId, filePath);
                    return;
                }
            }
            // Unlike the public photo method, this path sets isUploading only after the files are
            // resolved, and it does not set provideModels.
            if (StringUtils.isNotEmpty(this.token)) {
                for (int i = 0; i < photoModels.size(); i++) {
                    String filePath = FileUtils.getFilePathFromContentUri(context, Uri.parse(photoModels.get(i).getLocalPath()));
                    File file = new File(filePath);
                    uncompressedFiles.add(file);
                }
                isUploading = true;//表示正在上传
                stateView = new UploadStateView(mContext, photoModels);
                compressFile();
            }
        }
    }

    /**
     * 压缩图片文件
     */
    private void compressFile() {
        // Compresses one file per call, and the listener calls back for the next index, so files
        // are handled strictly in order.
        if (compressIndex < uncompressedFiles.size()) {
            File file = uncompressedFiles.get(compressIndex);
            Luban.get(mContext)
                    .load(file)
                    .putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed output, not the original file, is what gets uploaded.
                            uploadFiles.add(file);
                            compressIndex++;
                            if (compressIndex < uncompressedFiles.size()) {
                                compressFile();
                            } else {
                                // Uploading starts only after every file has compressed.
                                uploadOneFile();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The batch ends here, as on a failed upload.
                            isUploading = false;
                            Toast.makeText(mContext, "图片文件上传失败,错误信息 = " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }).launch();
        }
    }

    /**
     * 上传图片文件
     */
    private void uploadOneFile() {
        // Sends the file at uploadIndex and chains to the next one through the success callback; a
        // null from getNextFile ends the chain.
        File file = getNextFile();
        if (file != null) {
            String fileName = file.getAbsolutePath();
            // Paths ending in .mp3, .mp4 or .avi are not sent from here.
            if (!fileName.endsWith(".mp3") && !fileName.endsWith(".mp4") && !fileName.endsWith(".avi")) {
                PhotoAPI photoAPI = new PhotoAPI();
                photoAPI.setRequestParams(token);
                photoAPI.setRequestType("imagefile");
                photoAPI.setRequestFile(file);
                // Raised before invoke, so inside the callbacks uploadIndex - 1 is the file just
                // sent and uploadIndex is the next one.
                uploadIndex++;
                photoAPI.invoke(new HttpAPI.OnSuccessCallback() {
                    @Override
                    public void onSuccess(HttpAPI api) {
                        stateView.refreshAdapter(uploadIndex - 1);
                        MainActivity.dbHelper.updateByFileLocalPath(photoModels.get(uploadIndex - 1).getLocalPath(), ((PhotoAPI) api).getFileId(), ((PhotoAPI) api).getFileUrl());
                        // Keeps uploading while the next model has the same dailyId. With dailyIds
                        // A, A, B: after the second success uploadIndex is 2 and model 2 is B, so
                        // A's event is sent. On a retry, dailyId then switches to B and the third
                        // file goes out. After it, uploadIndex is 3, equal to the size, so B's
                        // event is sent and the batch ends.
                        if (uploadIndex != uploadFiles.size() && dailyId.equals(photoModels.get(uploadIndex).getDailyId())) {
                            uploadOneFile();
                        } else {
                            sendEvent(mReactContext, dailyId, 0);   //通知JavaScript该dailyId的附件已上传完成
                            Log.e(TAG, "dailyId = " + dailyId + "的附件已经上传完毕\n");
                            // Only retries of failed files switch dailyId; a batch started from
                            // JavaScript keeps one dailyId throughout.
                            if (uploadIndex != uploadFiles.size() && uploadFailedFile) {
                                dailyId = photoModels.get(uploadIndex).getDailyId();
                            }
                            // The static flag is cleared after the last file succeeds, or when a
                            // file fails to compress or upload. The uploadOneFile call below then
                            // finds no next file and returns.
                            if (uploadIndex == uploadFiles.size()) {
                                isUploading = false;
                            }
                            uploadOneFile();
                        }
                    }
                }, new HttpAPI.OnFailureCallback() {
                    @Override
                    public void onFailure(HttpAPI api, Throwable e, String errMsg) {
                        // A failed upload ends the batch, and no further file is sent.
                        isUploading = false;
                        Toast.makeText(mContext, "图片文件上传失败,错误信息 = " + errMsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * 视频上传的回调
     */
    private class MyVideoUploadCallback implements QupaiUploadListener {
        @Override
        public void onUploadComplte(String uuid, int respCode, String respMessage) {
            // respMessage from Qupai is the key in both server URLs; thumPath changes here from
            // the local path to the server thumbnail URL.
            videoServerUrl = "http://video-space.example/v/" + respMessage + ".mp4";
            thumPath = "http://video-space.example/v/" + respMessage + ".jpg";
            try {
                //将视频文件写入数据库服务器
                VideoAPI videoAPI = new VideoAPI();
                // Registers the uploaded video with the app server using the current token field.
                videoAPI.setRequestContent(token, videoServerUrl, thumPath, "mp4");
                videoAPI.invoke(new HttpAPI.OnSuccessCallback() {
                    @Override
                    public void onSuccess(HttpAPI api) {
                        // On success, the record for dailyId gets the server file id, video URL
                        // and thumbnail URL, and JavaScript receives type 1.
                        MainActivity.dbHelper.updateByDailyId(dailyId, ((VideoAPI) api).getFileId(), videoServerUrl, thumPath); //修改本地数据库的上传状态，serverURL
                        System.out.println("dailyId = " + dailyId + "的附件已经上传完毕\n");
                        sendEvent(mReactContext, dailyId, 1);
                    }
                }, new HttpAPI.OnFailureCallback() {
                    @Override
                    public void onFailure(HttpAPI api, Throwable e, String errMsg) {
                        Toast.makeText(mContext, "视频文件上传失败,", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUploadProgress(String uuid, long uploadedBytes, long totalBytes) {
            // Progress is only logged; the state view is not updated for videos.
            Log.e(TAG, "uuid = " + uuid + "onUploadProgress = " + uploadedBytes);
        }

        @Override
        public void onUploadError(String uuid, int errorCode, String errorMessage) {
            // A Qupai failure only shows a toast and writes a log line; no event reaches
            // JavaScript.
            Toast.makeText(mContext, "趣拍云上传失败,错误信息=>" + errorMessage, Toast.LENGTH_LONG).show();
            Log.e(TAG, "uuid = " + uuid + "errorCode = " + errorCode + "errorMessage = " + errorMessage);
        }
    }

    /**
     * 获取下一个待上传的文件
     *
     * @return
     */
    private File getNextFile() {
        // Returns null once every compressed file has been sent, which stops uploadOneFile.
        return (uploadIndex < uploadFiles.size()) ? uploadFiles.get(uploadIndex) : null;
    }

    //通知JavaScript代码
    private void sendEvent(ReactContext reactContext, String dailyId, int type) {
        // JavaScript receives [dailyId, type] on this event; the callers here pass type 0 for
        // photos, 1 for video and 2 for voice.
        String eventName = "updateDailyListener";
        WritableArray params = Arguments.createArray();
        params.pushString(dailyId);
        params.pushInt(type);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Returns the view of the most recent photo batch, or null before any batch has started.
     */
    public static UploadStateView getUploadView() {
        return stateView;
    }
}
