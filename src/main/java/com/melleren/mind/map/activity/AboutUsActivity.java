/*
 * Shows the app name and the installed version name under a top bar whose back button finishes the
 * activity.
 */
package com.melleren.mind.map.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.melleren.mind.map.R;
import com.melleren.mind.map.base2.BaseActivity;

/**
 * 关于我们：应用名与版本号
 */
public final class AboutUsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle(getString(R.string.about_us_title));
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        String versionName;
        try {
            // The lookup is for this app's own package name; a NameNotFoundException is rethrown
            // unchecked as IllegalStateException, so the screen crashes rather than showing no
            // version.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_us_version, versionName));
    }
}
