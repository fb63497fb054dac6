/*
 * For each upload FileUploader calls onSuccess or onFailure on the main thread.
 */
package com.melleren.mind.map.utils.upload;

/**
 * 文件上传回调
 */
public interface UploadCallback {
    void onFailure();

    void onSuccess(String fileUrl);
}
