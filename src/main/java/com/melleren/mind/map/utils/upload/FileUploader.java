/*
 * upload copies the file into the app cache directory under its own name on a new thread, then
 * reports the file URI of the copy, or failure, on the main thread through UploadCallback.
 */
package com.melleren.mind.map.utils.upload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melleren.mind.map.App;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 文件上传：云存储的替身（stand-in for the cloud storage upload），
 * 把文件复制到应用缓存目录，并以该文件的 URL 作为上传地址答复。
 */
public class FileUploader {
    private static final FileUploader instance = new FileUploader();

    public static FileUploader getInstance() {
        return instance;
    }

    /**
     * 后台复制，主线程回调
     */
    public void upload(String path, UploadCallback callback) {
        // The handler is bound to the main looper, so callbacks run on the UI thread whatever
        // thread calls upload.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File source = new File(path);
            // With REPLACE_EXISTING, a later file with the same name overwrites an earlier copy,
            // so two different files with one name share a single target.
            File target = new File(App.getContext().getCacheDir(), source.getName());
            try {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                String url = Uri.fromFile(target).toString();
                handler.post(() -> callback.onSuccess(url));
            } catch (IOException e) {
                handler.post(callback::onFailure);
            }
        }).start();
    }
}
