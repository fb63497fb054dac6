/*
 * Shared no-op callback that receives and discards the result of PrivacyActivity's textModify
 * script call.
 */
package com.melleren.mind.map.activity;

import android.webkit.ValueCallback;

final class AppNameScriptCallback<T> implements ValueCallback<String> {
    public static final AppNameScriptCallback INSTANCE;

    static {
        INSTANCE = new AppNameScriptCallback();
    }

    @Override
    public final void onReceiveValue(final String s) {
    }
}
