/*
 * Shared no-op callback that discards the result of PrivacyActivity's setqq call on the
 * purchase-notice page.
 */
package com.melleren.mind.map.activity;

import android.webkit.ValueCallback;

final class QqKeyScriptCallback<T> implements ValueCallback<String> {
    public static final QqKeyScriptCallback INSTANCE;

    static {
        INSTANCE = new QqKeyScriptCallback();
    }

    @Override
    public final void onReceiveValue(final String s) {
    }
}
