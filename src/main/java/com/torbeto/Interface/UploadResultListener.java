/*
 * Callback pair for an upload outcome: uploadSuccess passes an integer code and uploadFailed
 * passes nothing.
 */
package com.torbeto.Interface;

public interface UploadResultListener {
    void uploadSuccess(int errorCode);

   void uploadFailed();
}
