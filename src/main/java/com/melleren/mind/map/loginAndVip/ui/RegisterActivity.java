/*
 * Account registration screen. submitRegister checks the account, password, confirmation and
 * agreement box in a fixed order, and only then calls registerAccount, which posts the account
 * with loginType 1 and an encrypted password. On success it saves the returned user, posts a
 * UserEvent, may open VipActivity for a non-VIP buyer, and returns RESULT_OK. The callback
 * installed by Companion.launch uses that result to finish the activity that started this one.
 */
package com.melleren.mind.map.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.melleren.mind.map.R;
import com.melleren.mind.map.activity.PrivacyActivity;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.entity.event.UserEvent;
import com.melleren.mind.map.util.PasswordEncryptor;
import com.melleren.mind.map.util.UserManager;
import com.melleren.mind.map.loginAndVip.model.ApiModel;
import com.melleren.mind.map.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;

public final class RegisterActivity extends BaseActivity {
    
    /**
     * Lazily created id-to-view map used by findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * The isBuy extra read in initViews. When set, a non-VIP user is sent to VipActivity after
     * registering.
     */
    private boolean buy;
    public static final Companion companion = new Companion(null);
    
    public final static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Finishes the launching activity once registration reports success.
        static final class FinishOnResultCallback implements ActivityResultCallback<ActivityResult> {
            /**
             * The activity that launched registration. It is finished only when the result is
             * RESULT_OK, so any other result, such as backing out, leaves it open.
             */
            final ComponentActivity $context;

            FinishOnResultCallback(ComponentActivity componentActivity) {
                this.$context = componentActivity;
            }

            @Override
            public final void onActivityResult(ActivityResult activityResult) {
                Intrinsics.checkNotNullExpressionValue(activityResult, "it");
                if (activityResult.getResultCode() == RESULT_OK) {
                    this.$context.finish();
                }
            }
        }

        /**
         * Starts this screen with the isBuy extra through the caller's ActivityResultRegistry
         * under a fixed key, so the result reaches FinishOnResultCallback. The caller must be
         * non-null, and the intent is copied into a new Intent before launching.
         */
        public final void launch(ComponentActivity componentActivity, boolean z) {
            Intrinsics.checkNotNullParameter(componentActivity, "context");
            Intent intent = new Intent(componentActivity, RegisterActivity.class);
            intent.putExtra("isBuy", z);
            componentActivity.getActivityResultRegistry().register("RegisterActivity.launch", new ActivityResultContracts.StartActivityForResult(), new FinishOnResultCallback(componentActivity))
                    .launch(new Intent(intent));
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }
    
    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
    
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedViewById(R.id.top_bar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedViewById(R.id.top_bar)).setBackgroundAlpha(0);
        // Defaults to false when the extra is absent.
        this.buy = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Checks run in order and stop at the first failure, each showing a tip under agree_layout:
     * empty account, account under 6 characters, empty password, password under 6, confirmation
     * mismatch, then the agreement box. For example, account abc12 stops at the length check, and
     * password 123456 with confirmation 123457 stops at the mismatch.
     */
    private void submitRegister() {
        EditText editText = (EditText) findCachedViewById(R.id.et_account);
        Intrinsics.checkNotNullExpressionValue(editText, "et_account");
        String str = editText.getText().toString();
        if (str.length() == 0) {
            showNormalTip(findCachedViewById(R.id.agree_layout), "请输入账号");
        } else if (str.length() < 6) {
            showNormalTip(findCachedViewById(R.id.agree_layout), "账号的长度不能少于6个字符");
        } else {
            EditText editText2 = (EditText) findCachedViewById(R.id.et_password);
            Intrinsics.checkNotNullExpressionValue(editText2, "et_password");
            String str2 = editText2.getText().toString();
            if (str2.length() == 0) {
                showNormalTip(findCachedViewById(R.id.agree_layout), "请输入密码");
            } else if (str2.length() < 6) {
                showNormalTip(findCachedViewById(R.id.agree_layout), "密码的长度不能少于6个字符");
            } else {
                EditText editText3 = (EditText) findCachedViewById(R.id.et_password1);
                Intrinsics.checkNotNullExpressionValue(editText3, "et_password1");
                if (!Intrinsics.areEqual(str2, editText3.getText().toString())) {
                    showNormalTip(findCachedViewById(R.id.agree_layout), "密码不一致");
                    return;
                }
                ImageView imageView = (ImageView) findCachedViewById(R.id.agree);
                // Unlike the other lookups, this one uses checkNotNull, which throws if the agree
                // view is absent.
                Intrinsics.checkNotNull(imageView);
                if (imageView.isSelected()) {
                    registerAccount(str, str2);
                } else {
                    showNormalTip(findCachedViewById(R.id.agree_layout), "请阅读并勾选用户协议");
                }
            }
        }
    }
    
    /**
     * The loading tip cannot be cancelled, so the screen waits for a response, and both callbacks
     * dismiss it first. Only the encrypted password is sent, and the same encrypted value is set
     * on the returned User before it is saved.
     */
    private final void registerAccount(String str, String str2) {
        showUncancelableLoadingTip("请稍后...");
        final String encrypt = PasswordEncryptor.encrypt(str2);
        t p = r.p("api/doRegister");
        p.s("appid", "YOUR_APP_ID");
        p.s("username", str);
        p.s("pwd", encrypt);
        p.s("loginType", "1");
        ((f_2) p.b(ApiModel.class).to(h_2.c(this))).a(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                RegisterActivity.this.dismissTipDialog();
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                if (apiModel.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    User obj = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(obj, "user");
                    obj.setPassword(encrypt);
                    UserManager.getInstance().saveUser(obj);
                    EventBus.getDefault().post(new UserEvent());
                    // The VIP screen is opened before finishing, and setResult(RESULT_OK) is what
                    // lets the launching activity close itself too.
                    if (RegisterActivity.this.buy && obj.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.setResult(RESULT_OK);
                    RegisterActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    RegisterActivity.this.showErrorTip(RegisterActivity.this.findCachedViewById(R.id.agree_layout), "账号已存在");
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    RegisterActivity.this.showErrorTip(RegisterActivity.this.findCachedViewById(R.id.agree_layout), "网络异常，请重试！");
                } else {
                    RegisterActivity.this.showErrorTip(RegisterActivity.this.findCachedViewById(R.id.agree_layout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                RegisterActivity.this.dismissTipDialog();
                RegisterActivity.this.showErrorTip(RegisterActivity.this.findCachedViewById(R.id.agree_layout), "网络异常，请重试！");
            }
        });
    }
    
    /**
     * Returns the stored view for the id when there is one, and otherwise calls findViewById and
     * stores the result. A null result is stored, but since get then returns null, the next call
     * searches again.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

    /**
     * Matches the clicked view against the register button, the agreement row and the two policy
     * links, in that order. The register button returns right after validation starts.
     */
    public final void onItemBtnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (Intrinsics.areEqual(view, findCachedViewById(R.id.register))) {
            submitRegister();
            return;
        }
        // The agreement row is cast to LinearLayout, so its view in the layout must be one, or the
        // cast throws on any click other than the register button.
        LinearLayout agreeLayout = (LinearLayout) findCachedViewById(R.id.agree_layout);
        if (Intrinsics.areEqual(view, agreeLayout)) {
            // Inverts the checkbox's selected state, then picks the ticked or unticked image from
            // the new state.
            ImageView imageView = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView, "agree");
            ImageView imageView1 = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView1, "agree");
            imageView.setSelected(!imageView1.isSelected());
            ImageView imageView2 = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView2, "agree");
            if (imageView2.isSelected()) {
                ((ImageView) findCachedViewById(R.id.agree)).setImageResource(R.mipmap.login_checkbox_sel);
            } else {
                ((ImageView) findCachedViewById(R.id.agree)).setImageResource(R.mipmap.login_checkbox_nor);
            }
        } else if (Intrinsics.areEqual(view, findCachedViewById(R.id.user_agreement))) {
            // Opening either policy also ticks the agreement box. PrivacyActivity gets 1 for the
            // user agreement and 0 for the privacy policy.
            ImageView imageView3 = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView3, "agree");
            imageView3.setSelected(true);
            ((ImageView) findCachedViewById(R.id.agree)).setImageResource(R.mipmap.login_checkbox_sel);
            PrivacyActivity.launcher.launch(this, 1);
        } else if (Intrinsics.areEqual(view, findCachedViewById(R.id.privacy_policy))) {
            ImageView imageView4 = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView4, "agree");
            imageView4.setSelected(true);
            ((ImageView) findCachedViewById(R.id.agree)).setImageResource(R.mipmap.login_checkbox_sel);
            PrivacyActivity.launcher.launch(this, 0);
        }
    }
}
