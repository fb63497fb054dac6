/*
 * Shared no-op callback that discards the result of PrivacyActivity's setVipContent call on the
 * purchase-notice page.
 */
package com.melleren.mind.map.activity;

import android.webkit.ValueCallback;

final class VipScriptCallback<T> implements ValueCallback<String> {
    public static final VipScriptCallback INSTANCE;

    static {
        INSTANCE = new VipScriptCallback();
    }

    @Override
    public final void onReceiveValue(final String s) {
    }
}
