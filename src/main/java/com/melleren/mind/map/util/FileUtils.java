/*
 * Shares a file as a PNG through FileProvider with read access granted to the receiving app,
 * deletes files by path, and makes the millisecond timestamps used in file names.
 */
package com.melleren.mind.map.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件的分享、删除与命名
 */
public class FileUtils {

    /**
     * 通过 FileProvider 分享图片
     */
    public static void shareFile(Context context, String path) {
        // The authority is the package name plus .fileprovider, which must match the provider
        // declared in the manifest, and the file must lie in a path that provider exposes.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static void deleteFile(Context context, String path) {
        new File(path).delete();
    }

    public static String getTimeStamp() {
        // Gives seventeen digits from year down to milliseconds, so two calls in the same
        // millisecond return the same name.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }
}
