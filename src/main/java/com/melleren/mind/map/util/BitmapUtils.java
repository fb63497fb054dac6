/*
 * Renders a laid-out view into an ARGB bitmap on a white background and writes it as a PNG with a
 * timestamped name in App's storage directory; the returned path can be passed to
 * FileUtils.shareFile.
 */
package com.melleren.mind.map.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.melleren.mind.map.App;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把控件画成图片并保存
 */
public class BitmapUtils {

    /**
     * 按控件大小画出整个控件，白色背景
     */
    public static Bitmap createBitmapFromView(View view) {
        // Uses the view's current size, so it must be called after layout; a zero width or height
        // makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存为 PNG，返回文件路径
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String path = App.getContext().getStoragePath() + "/share_" + FileUtils.getTimeStamp() + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // An IOException while opening or closing the file is rethrown unchecked as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        return path;
    }
}
