/*
 * Shared no-op callback that receives and discards the result of PrivacyActivity's setCompany
 * script call.
 */
package com.melleren.mind.map.activity;

import android.webkit.ValueCallback;

final class CompanyScriptCallback<T> implements ValueCallback<String> {
    public static final CompanyScriptCallback INSTANCE;

    static {
        INSTANCE = new CompanyScriptCallback();
    }

    @Override
    public final void onReceiveValue(final String s) {
    }
}
