package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;

/**
 * 代替 Anko（未提供）的 AnkoInternals：带参数启动页面。
 */
public final class AnkoInternals {

    private AnkoInternals() {
    }

    /**
     * 启动 activity，每个 Pair 作为 Intent 的 extra（调用方传 Boolean、Integer）
     */
    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        for (Pair<String, ?> param : params) {
            Object value = param.getSecond();
            // Other value types are silently skipped here; Anko stores many more types and throws
            // for unsupported ones.
            if (value instanceof Boolean) {
                intent.putExtra(param.getFirst(), (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(param.getFirst(), (Integer) value);
            }
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
