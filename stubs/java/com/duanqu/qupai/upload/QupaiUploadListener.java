// Small replacement for the video SDK's cloud upload (served by no registry here).
package com.duanqu.qupai.upload;

public interface QupaiUploadListener {
    void onUploadComplte(String uuid, int responseCode, String responseMessage);

    void onUploadProgress(String uuid, long uploadedBytes, long totalBytes);

    void onUploadError(String uuid, int errorCode, String errorMessage);
}
