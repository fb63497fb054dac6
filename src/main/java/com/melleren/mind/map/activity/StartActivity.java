/*
 * Entry screen that either shows the privacy dialog or moves straight on. When
 * PrivacyDialog.showPrivacy returns false, LauncherActivity starts at once and this screen
 * finishes. When it returns true, the listener decides: declining only finishes this screen, and
 * accepting starts LauncherActivity and then finishes.
 */
package com.melleren.mind.map.activity;

import com.melleren.mind.map.R;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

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
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            this.finish();
        }
    }
}
