/*
 * Shares recording limits, a bitrate, output paths and audio file suffixes as static fields, most
 * of which can be reassigned. The video and thumbnail paths are computed once, when the class is
 * first loaded.
 */
package com.torbeto.Utils;

import android.os.Environment;

public class Constants {
    public static float DEFAULT_DURATION_LIMIT = 8; // 默认8秒
    public static float DEFAULT_MIN_DURATION_LIMIT = 2; // 默认2秒
    public static int DEFAULT_BITRATE = 2000000;

    public static String VIDEOPATH = FileUtils.newOutgoingFilePath();
    /**
     * This is the video path plus ".jpg", fixed at class load, so assigning a new VIDEOPATH later
     * leaves it unchanged.
     */
    public static String THUMBPATH = VIDEOPATH + ".jpg";
    // 设置水印地址
    public static String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";
    public static final String MP3_SUFFIX = ".mp3";
    public static final String WAV_SUFFIX = ".wav";
    public static final String M4A_SUFFIX = ".m4a";
    public static final String AAC_SUFFIX = ".aac";
    public static final String PCM_SUFFIX = ".pcm";
    public static String fish_saying_root = "/com.androidleaf.audiorecord";
    public static String AUDIO_DIRECTORY = Environment
            .getExternalStorageDirectory() + fish_saying_root + "/audio_record";
    
}
