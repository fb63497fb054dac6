/*
 * Account and password login screen. It validates input in a fixed order and requires the
 * agreement box, then posts the account and the MD5 digest of the password to api/dologin. On code
 * 200 it saves the user through UserManager, posts UserEvent, may open VipActivity when opened for
 * a purchase, and finishes with RESULT_OK so that Companion.launch closes the calling page too.
 */
package com.melleren.mind.map.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.melleren.mind.map.R;
import com.melleren.mind.map.activity.PrivacyActivity;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.entity.event.UserEvent;
import com.melleren.mind.map.loginAndVip.model.ApiModel;
import com.melleren.mind.map.loginAndVip.model.User;
import com.melleren.mind.map.util.PasswordEncryptor;
import com.melleren.mind.map.util.UserManager;

import io.reactivex.rxjava3.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import k.f.i.r;
import k.f.i.t;

/**
 * 账号密码登录
 */
public final class LoginActivity extends BaseActivity {
    public static final Companion companion = new Companion();
    /**
     * True when opened with isBuy; then a successful login by a non-VIP user goes on to
     * VipActivity. Launches without the extra default to false.
     */
    private boolean buy;

    public static final class Companion {
        private Companion() {
        }

        /**
         * 打开登录页，登录成功（RESULT_OK）后关闭打开它的页面，同 RegisterActivity
         */
        public final void launch(ComponentActivity activity, boolean isBuy) {
            // The result callback is registered on the caller's ActivityResultRegistry under a
            // fixed key and launched at once; only RESULT_OK finishes the caller, so pressing back
            // from login leaves it open.
            activity.getActivityResultRegistry().register("LoginActivity.launch",
                    new ActivityResultContracts.StartActivityForResult(), result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            activity.finish();
                        }
                    }).launch(new Intent(activity, LoginActivity.class).putExtra("isBuy", isBuy));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle(getString(R.string.login_title));
        this.buy = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Dispatches on the clicked view's id; opening either agreement page ticks the box first, so
     * reading a document counts as agreeing.
     */
    public final void onItemBtnClick(View view) {
        int id = view.getId();
        if (id == R.id.login) {
            submitLogin();
        } else if (id == R.id.agree_layout) {
            setAgree(!findViewById(R.id.agree).isSelected());
        } else if (id == R.id.user_agreement) {
            setAgree(true);
            // 1 goes with the user agreement and 0 with the privacy policy, the same pairing
            // PrivacyDialog uses.
            PrivacyActivity.launch(this, 1);
        } else if (id == R.id.privacy_policy) {
            setAgree(true);
            PrivacyActivity.launch(this, 0);
        }
    }

    /**
     * The selected flag is the agreed state that submitLogin reads; the icon only mirrors it.
     */
    private void setAgree(boolean selected) {
        ImageView agree = findViewById(R.id.agree);
        agree.setSelected(selected);
        agree.setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
    }

    private void submitLogin() {
        LinearLayout agreeLayout = findViewById(R.id.agree_layout);
        String account = ((EditText) findViewById(R.id.et_account)).getText().toString();
        String password = ((EditText) findViewById(R.id.et_password)).getText().toString();
        // Checks run in order and only the first failure is shown, e.g. a 3-character account with
        // an empty password reports the account length, not the missing password; the agreement
        // box is checked last.
        if (account.length() == 0) {
            showNormalTip(agreeLayout, "请输入账号");
        } else if (account.length() < 6) {
            showNormalTip(agreeLayout, "账号的长度不能少于6个字符");
        } else if (password.length() == 0) {
            showNormalTip(agreeLayout, "请输入密码");
        } else if (password.length() < 6) {
            showNormalTip(agreeLayout, "密码的长度不能少于6个字符");
        } else if (!findViewById(R.id.agree).isSelected()) {
            showNormalTip(agreeLayout, "请阅读并勾选用户协议");
        } else {
            login(account, password);
        }
    }

    private void login(String account, String password) {
        showUncancelableLoadingTip("正在登录...");
        final String encrypt = PasswordEncryptor.encrypt(password);
        final LinearLayout agreeLayout = findViewById(R.id.agree_layout);
        // The form carries the app id, the account name and the hex MD5 of the password rather
        // than the typed text.
        t request = r.p("api/dologin");
        request.s("appid", "YOUR_APP_ID");
        request.s("username", account);
        request.s("pwd", encrypt);
        ((f_2) request.b(ApiModel.class).to(h_2.c(this))).a(new Consumer<ApiModel>() {
            @Override
            public void accept(ApiModel apiModel) {
                dismissTipDialog();
                // Any code other than 200 shows the server message, or a generic network message
                // when that message is empty.
                if (apiModel.getCode() == 200) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = apiModel.getObj();
                    // The stored user carries the digest that was just sent, replacing whatever
                    // password the response held.
                    user.setPassword(encrypt);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    // Only a buying user whose isVip is 0 is sent to VipActivity; it is started
                    // before finish, so the VIP page is already launched when login closes.
                    if (buy && user.getIsVip() == 0) {
                        startActivity(new Intent(LoginActivity.this, VipActivity.class));
                    }
                    setResult(RESULT_OK);
                    finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    showErrorTip(agreeLayout, "网络异常，请重试！");
                } else {
                    showErrorTip(agreeLayout, apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                dismissTipDialog();
                showErrorTip(agreeLayout, "网络异常，请重试！");
            }
        });
    }
}
