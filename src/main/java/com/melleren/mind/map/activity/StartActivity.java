package com.melleren.mind.map.activity;

import com.melleren.mind.map.R;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.view.PrivacyDialog;

import h.i_2;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.c.a.c(StartActivity.this, LauncherActivity.class, new i_2[0]);
                StartActivity.this.finish();
            }
        })) {
            org.jetbrains.anko.c.a.c(this, LauncherActivity.class, new i_2[0]);
            this.finish();
        }
    }
}
