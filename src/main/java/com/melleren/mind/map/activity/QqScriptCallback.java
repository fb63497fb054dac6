/*
 * Shared no-op callback that receives and discards the result of PrivacyActivity's setQQ script
 * call.
 */
package com.melleren.mind.map.activity;

import android.webkit.ValueCallback;

final class QqScriptCallback<T> implements ValueCallback<String> {
    public static final QqScriptCallback INSTANCE;

    static {
        INSTANCE = new QqScriptCallback();
    }

    @Override
    public final void onReceiveValue(final String s) {
    }
}
