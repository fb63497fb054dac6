/*
 * Lets the user choose WeChat sign-in, account login or registration, and carries an isBuy flag
 * through each route so a buyer who is not yet VIP lands on VipActivity after signing in. The
 * WeChat route is a chain of callbacks. startWechatAuth requires the agreement box to be ticked
 * and installs an auth listener whose success code goes to loginWithWechatCode. That step
 * exchanges the code for an openid and access token, fetchWechatUserInfo loads the profile, and
 * registerWithWechat registers the openid or, when the account already exists, falls back to
 * loginWithAccount. The loading tip opened at the start of that chain stays up until a later step
 * dismisses it, and the agreement checkbox's selected state is the shared flag the handlers read
 * and write.
 */
package com.melleren.mind.map.loginAndVip.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.melleren.mind.map.R;
import com.melleren.mind.map.activity.PrivacyActivity;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.entity.event.UserEvent;
import com.melleren.mind.map.util.PasswordEncryptor;
import com.melleren.mind.map.util.UserManager;
import com.melleren.mind.map.util.WxApiHelper;
import com.melleren.mind.map.loginAndVip.model.ApiModel;
import com.melleren.mind.map.loginAndVip.model.User;
import com.melleren.mind.map.loginAndVip.wechatpay.WechatLoginModel;
import com.melleren.mind.map.loginAndVip.wechatpay.WechatUserInfo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.HashMap;

import k.f.i.r;
import k.f.i.t;

public final class MiddleActivity extends BaseActivity {
    
    /**
     * Static shortcut to companion.launch, so callers need not reach through the companion object.
     */
    public static final void launchMiddle(Context context, boolean z) {
        companion.launch(context, z);
    }
    
    /**
     * Lazily created map from view id to the view found for it, filled by findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * Copy of the isBuy extra read in initViews. When true, a successful sign-in by a non-VIP user
     * also opens VipActivity.
     */
    private boolean buy;
    public static final Companion companion = new Companion(null);
    
    public final static class Companion {
        /**
         * Does nothing when context is null. Otherwise it starts this activity with the isBuy
         * extra set to z, which initViews reads back with a default of false.
         */
        public final void launch(Context context, boolean z) {
            if (context != null) {
                Pair[] pairArr = {TuplesKt.to("isBuy", Boolean.valueOf(z))};
                AnkoInternals.internalStartActivity(context, MiddleActivity.class, pairArr);
            }
        }
        
        private Companion() {
        }

        /**
         * Lets the static companion field be built with a null marker; it only delegates to the
         * private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_middle;
    }
    
    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
    
    @Override
    protected void initViews() {
        // Adds a back button to the top bar that just closes this screen. The bar's background
        // alpha is then set to 0 so it shows as transparent.
        QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedViewById(R.id.top_bar);
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MiddleActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedViewById(R.id.top_bar)).setBackgroundAlpha(0);
        // Registers the app id with the WeChat SDK during view setup.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        this.buy = getIntent().getBooleanExtra("isBuy", false);
    }
    
    /**
     * Single click handler for the screen's buttons: it compares the clicked view with each cached
     * view in turn and acts on the first match, ignoring a view that matches none. The register
     * and login routes pass the buy flag on and are not gated by the agreement checkbox here.
     */
    public final void onItemBtnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (Intrinsics.areEqual(view, findCachedViewById(R.id.wechat_login))) {
            startWechatAuth();
        } else if (Intrinsics.areEqual(view, findCachedViewById(R.id.register))) {
            RegisterActivity.companion.launch(this, this.buy);
        } else if (Intrinsics.areEqual(view, findCachedViewById(R.id.login))) {
            LoginActivity.companion.launch(this, this.buy);
        } else if (Intrinsics.areEqual(view, findCachedViewById(R.id.agree_layout))) {
            // Toggles the agreement checkbox: the selected state is inverted first, then the image
            // is chosen from the new state, so a first tap on an unticked box shows
            // login_checkbox_sel.
            ImageView imageView = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView, "agree");
            ImageView imageView2 = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView2, "agree");
            imageView.setSelected(!imageView2.isSelected());
            ImageView imageView3 = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView3, "agree");
            if (imageView3.isSelected()) {
                ((ImageView) findCachedViewById(R.id.agree)).setImageResource(R.mipmap.login_checkbox_sel);
            } else {
                ((ImageView) findCachedViewById(R.id.agree)).setImageResource(R.mipmap.login_checkbox_nor);
            }
        } else if (Intrinsics.areEqual(view, findCachedViewById(R.id.user_agreement))) {
            // Opening the user agreement also ticks the agreement box, so it is checked on return.
            // PrivacyActivity gets 1 here and 0 for the privacy policy.
            ImageView imageView4 = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView4, "agree");
            imageView4.setSelected(true);
            ((ImageView) findCachedViewById(R.id.agree)).setImageResource(R.mipmap.login_checkbox_sel);
            PrivacyActivity.launcher.launch(this, 1);
        } else if (Intrinsics.areEqual(view, findCachedViewById(R.id.privacy_policy))) {
            ImageView imageView5 = (ImageView) findCachedViewById(R.id.agree);
            Intrinsics.checkNotNullExpressionValue(imageView5, "agree");
            imageView5.setSelected(true);
            ((ImageView) findCachedViewById(R.id.agree)).setImageResource(R.mipmap.login_checkbox_sel);
            PrivacyActivity.launcher.launch(this, 0);
        }
    }
    
    /**
     * Refuses to start unless the agreement box is selected, showing a tip under agree_layout
     * instead. Otherwise it initialises WxApiHelper with the app id and installs a listener whose
     * failure and cancel cases only show a toast, while success hands the authorization code to
     * loginWithWechatCode.
     */
    private final void startWechatAuth() {
        ImageView imageView = (ImageView) findCachedViewById(R.id.agree);
        Intrinsics.checkNotNullExpressionValue(imageView, "agree");
        if (!imageView.isSelected()) {
            showNormalTip(findCachedViewById(R.id.agree_layout), "请阅读并勾选用户协议");
            return;
        }
        WxApiHelper.init(this, "YOUR_WECHAT_APP_ID");
        WxApiHelper.getInstance().setAuthListener(new WxApiHelper.WxAuthListener() {
            @Override
            public void onFailure() {
                Toast.makeText(MiddleActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MiddleActivity.this, "用户取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String str) {
                Intrinsics.checkNotNullParameter(str, "code");
                MiddleActivity.this.loginWithWechatCode(str);
            }
        });
    }
    
    /**
     * First network step of the WeChat route: shows a loading tip, then requests the OAuth access
     * token, filling appid, secret and code into the URL in that order. On success it passes
     * openid and access_token on without dismissing the tip, leaving that to later steps. On error
     * it dismisses the tip and shows a toast.
     */
    private final void loginWithWechatCode(String str) {
        showLoadingTip("正在登录...");
        String format = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", str}, 3));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        ((f_2) r.k(format).b(WechatLoginModel.class).to(h_2.c(this))).a(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel wechatLoginModel) {
                MiddleActivity middleActivity = MiddleActivity.this;
                String str = wechatLoginModel.openid;
                Intrinsics.checkNotNullExpressionValue(str, "response.openid");
                String str2 = wechatLoginModel.access_token;
                Intrinsics.checkNotNullExpressionValue(str2, "response.access_token");
                middleActivity.fetchWechatUserInfo(str, str2);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                MiddleActivity.this.dismissTipDialog();
                Toast.makeText(MiddleActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Takes the openid as str and the access token as str2, but the URL wants them the other way
     * round, so the argument array is {str2, str}. Swapping them would send the openid as the
     * token.
     */
    private final void fetchWechatUserInfo(String str, String str2) {
        String format = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{str2, str}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        ((f_2) r.k(format).b(WechatUserInfo.class).to(h_2.c(this))).a(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo wechatUserInfo) {
                // The response counts as failed when errcode is non-empty, even though the request
                // itself succeeded. Either null or an empty string lets the profile through to
                // registerWithWechat.
                CharSequence str = wechatUserInfo.errcode;
                if (!(str == null || str.length() == 0)) {
                    Toast.makeText(MiddleActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    MiddleActivity.this.dismissTipDialog();
                    return;
                }
                MiddleActivity middleActivity = MiddleActivity.this;
                Intrinsics.checkNotNullExpressionValue(wechatUserInfo, "response");
                middleActivity.registerWithWechat(wechatUserInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                MiddleActivity.this.dismissTipDialog();
                Toast.makeText(MiddleActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Registers the WeChat user with the app's own backend, using the openid as username and,
     * encrypted, as password, with loginType 2. Code 200 means a new account, and code 1 an
     * existing one, which is then signed in with the same openid. Any other code shows the server
     * message, or a generic network tip when the message is empty.
     */
    private final void registerWithWechat(final WechatUserInfo wechatUserInfo) {
        // Final because the success callback stores this same encrypted value on the saved User.
        final String encrypt = PasswordEncryptor.encrypt(wechatUserInfo.openid);
        t p = r.p("api/doRegister");
        p.s("appid", "YOUR_APP_ID");
        p.s("username", wechatUserInfo.openid);
        p.s("pwd", encrypt);
        p.s("loginType", "2");
        p.s("nickName", wechatUserInfo.nickname);
        ((f_2) p.b(ApiModel.class).to(h_2.c(this))).a(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                if (apiModel.getCode() == 200) {
                    MiddleActivity.this.dismissTipDialog();
                    Toast.makeText(MiddleActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User obj = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(obj, "user");
                    // The User from the server gets the encrypted password set on it before
                    // UserManager saves it, and the UserEvent is posted after the save.
                    obj.setPassword(encrypt);
                    UserManager.getInstance().saveUser(obj);
                    EventBus.getDefault().post(new UserEvent());
                    // Only a buyer who is not yet VIP (getIsVip() == 0) is sent to VipActivity.
                    // This screen finishes in either case.
                    if (MiddleActivity.this.buy && obj.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(MiddleActivity.this, VipActivity.class, new Pair[0]);
                    }
                    MiddleActivity.this.finish();
                } else if (apiModel.getCode() == 1) {
                    // Account already exists: log in with the same credentials instead.
                    MiddleActivity middleActivity = MiddleActivity.this;
                    // The loading tip stays open here, and loginWithAccount dismisses it when its
                    // own response arrives. loginWithAccount encrypts its second argument itself,
                    // so the raw openid is passed rather than the already encrypted value.
                    String str = wechatUserInfo.openid;
                    Intrinsics.checkNotNullExpressionValue(str, "userInfo.openid");
                    String str2 = wechatUserInfo.openid;
                    Intrinsics.checkNotNullExpressionValue(str2, "userInfo.openid");
                    middleActivity.loginWithAccount(str, str2);
                } else {
                    MiddleActivity.this.dismissTipDialog();
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        MiddleActivity.this.showErrorTip(MiddleActivity.this.findCachedViewById(R.id.agree_layout), "网络异常，请重试！");
                        return;
                    }
                    MiddleActivity.this.showErrorTip(MiddleActivity.this.findCachedViewById(R.id.agree_layout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                MiddleActivity.this.dismissTipDialog();
                MiddleActivity.this.showErrorTip(MiddleActivity.this.findCachedViewById(R.id.agree_layout), "网络异常，请重试！");
            }
        });
    }
    
    /**
     * Signs in with username str and password str2, encrypting str2 before sending. The tip is
     * dismissed as soon as any response arrives. Success follows the same save, event, VIP and
     * finish steps as registration. Failures show the server message, a generic tip when that
     * message is empty, or a fixed login-failed tip on a network error. Unlike registration, code
     * 1 gets no special case.
     */
    private final void loginWithAccount(String str, String str2) {
        final String encrypt = PasswordEncryptor.encrypt(str2);
        t p = r.p("api/dologin");
        p.s("appid", "YOUR_APP_ID");
        p.s("username", str);
        p.s("pwd", encrypt);
        ((f_2) p.b(ApiModel.class).to(h_2.c(this))).a(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                MiddleActivity.this.dismissTipDialog();
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                if (apiModel.getCode() == 200) {
                    Toast.makeText(MiddleActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User obj = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(obj, "user");
                    obj.setPassword(encrypt);
                    UserManager.getInstance().saveUser(obj);
                    EventBus.getDefault().post(new UserEvent());
                    if (MiddleActivity.this.buy && obj.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(MiddleActivity.this, VipActivity.class, new Pair[0]);
                    }
                    MiddleActivity.this.finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    MiddleActivity.this.showErrorTip(MiddleActivity.this.findCachedViewById(R.id.agree_layout), "网络异常，请重试！");
                } else {
                    MiddleActivity.this.showErrorTip(MiddleActivity.this.findCachedViewById(R.id.agree_layout), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable th) {
                MiddleActivity.this.dismissTipDialog();
                MiddleActivity.this.showErrorTip(MiddleActivity.this.findCachedViewById(R.id.agree_layout), "登录失败");
            }
        });
    }
    
    /**
     * Checks the cache first and calls findViewById only on a miss, storing the result. For
     * example, the first lookup of R.id.agree searches the layout and later ones return the stored
     * view. A null result is stored too, but since get then returns null, the next call searches
     * again.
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
}
