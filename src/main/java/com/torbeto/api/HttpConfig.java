package com.torbeto.api;

/**
 * 接口地址
 */

public class HttpConfig {

    /**
     * 上传图片
     */
    public static final String UPLOAD_PHOTO = "/nbrbt/common/uploadImageByFile";
    /**
     * 上传视频
     */
    public static final String UPLOAD_VIDEO = "/nbrbt/common/file";
    /**
     * 上传语音
     */
    public static final String UPLOAD_VOICE = "/nbrbt/common/uploadVoiceByFile";
}
