/*
 * Shows the signed-in user's name and VIP state and offers logout, which clears the stored user,
 * posts UserEvent so other screens can refresh, and closes the page. getUser is used without a
 * null check, so the page expects to be opened only while a user is logged in.
 */
package com.melleren.mind.map.loginAndVip.ui;

import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.melleren.mind.map.R;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.entity.event.UserEvent;
import com.melleren.mind.map.loginAndVip.model.User;
import com.melleren.mind.map.util.UserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心：用户名、会员状态与退出登录
 */
public final class UserActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_user;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle(getString(R.string.user_title));
        User user = UserManager.getInstance().getUser();
        // 账号登录（"1"）显示用户名，其余显示昵称
        ((TextView) findViewById(R.id.tv_user_name)).setText("1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName());
        ((TextView) findViewById(R.id.tv_vip_state)).setText(UserManager.getInstance().isVip() ? R.string.user_vip_open : R.string.user_vip_closed);
        findViewById(R.id.btn_logout).setOnClickListener(v -> {
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            finish();
        });
    }
}
