/*
 * Starts the app from StartActivity with a MAIN intent and accepts the agreement dialog. It then
 * prints every visible, non-empty text in the next activity's window in depth-first order and
 * saves a PNG of that window to target/start.png. Native graphics mode makes the decor view render
 * real pixels into the bitmap.
 */
package com.melleren.mind.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleren.mind.map.activity.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: runs the app as a user would start it, under Robolectric, its host here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void server() {
        Ui.startServer();
    }

    @Test
    public void start() throws Exception {
        Activity start = Ui.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // The first screen shows an agreement dialog; accepting it moves on to the next activity.
        Ui.dialog().findViewById(R.id.btn_agree).performClick();
        Ui.idle();
        Activity main = Ui.next(start);
        View root = main.getWindow().getDecorView();
        print(root);
        // Uses the window's laid-out size, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
