/*
 * Shows one of three bundled HTML documents in a WebView, chosen by the int "type" extra. A value
 * of 0, also the default when the extra is absent, gives the privacy policy, 2 gives the purchase
 * notice, and any other value gives the user agreement. After a page finishes loading, the client
 * calls page functions with the company name, the app name and a contact value. For type 2 it also
 * passes the VIP feature text and AppConstants.qq. Other code opens the screen through Launcher
 * with a type.
 */
package com.melleren.mind.map.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.melleren.mind.map.R;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.util.AppConstants;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
    /**
     * Single Launcher, so PrivacyActivity.launch and PrivacyActivity.launcher.launch behave the
     * same.
     */
    public static final Launcher launcher;
    private HashMap viewCache;

    static {
        launcher = new Launcher();
    }

    public static final void launch(final Context context, final int n) {
        PrivacyActivity.launcher.launch(context, n);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    @SuppressLint({ "SetJavaScriptEnabled" })
    protected void initViews() {
        ((QMUITopBarLayout)this.findViewCached(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                PrivacyActivity.this.finish();
            }
        });
        // Read once and captured by the client below, so the extra script calls follow the same
        // type as the page chosen at the end of this method.
        final int intExtra = this.getIntent().getIntExtra("type", 0);
        final WebView webView = (WebView) this.findViewCached(R.id.webView);
        final WebSettings settings = webView.getSettings();
        // Needed so the evaluateJavascript calls in onPageFinished can run page functions.
        settings.setJavaScriptEnabled(true);
        ((WebView)this.findViewCached(R.id.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView webView, final String s) {
                // The scripts run only after loading completes, and their results go to no-op
                // callbacks.
                super.onPageFinished(webView, s);
                ((WebView)PrivacyActivity.this.findViewCached(R.id.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyScriptCallback.INSTANCE);
                ((WebView)PrivacyActivity.this.findViewCached(R.id.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameScriptCallback.INSTANCE);
                ((WebView)PrivacyActivity.this.findViewCached(R.id.webView)).evaluateJavascript("setQQ('support@mail.example')", QqScriptCallback.INSTANCE);
                // Only the purchase-notice page gets the VIP text and the second contact value.
                if (intExtra == 2) {
                    ((WebView)PrivacyActivity.this.findViewCached(R.id.webView)).evaluateJavascript("setVipContent('思维导图，语音转文字，备忘录，无广告打扰')", VipScriptCallback.INSTANCE);
                    ((WebView)PrivacyActivity.this.findViewCached(R.id.webView)).evaluateJavascript("setqq('" + AppConstants.qq + "')", QqKeyScriptCallback.INSTANCE);
                }
            }
        });
        // The client is set before loadUrl, so onPageFinished fires for the page loaded here.
        if (intExtra != 0) {
            if (intExtra != 2) {
                ((QMUITopBarLayout)this.findViewCached(R.id.topBar)).setTitle("用户协议");
                ((WebView)this.findViewCached(R.id.webView)).loadUrl("file:///android_asset/user_agreement.html");
            }
            else {
                ((QMUITopBarLayout)this.findViewCached(R.id.topBar)).setTitle("购买须知");
                ((WebView)this.findViewCached(R.id.webView)).loadUrl("file:///android_asset/vip.html");
            }
        }
        else {
            ((QMUITopBarLayout)this.findViewCached(R.id.topBar)).setTitle("隐私政策");
            ((WebView)this.findViewCached(R.id.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        }
    }

    /**
     * Same lazy cache as in MemorandumAddActivity; a null lookup is stored but queried again on
     * the next call.
     */
    public View findViewCached(final int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        final Object value = this.viewCache.get(i);
        View viewById;
        if ((viewById = (View) value) == null) {
            viewById = this.findViewById(i);
            this.viewCache.put(i, viewById);
        }
        return viewById;
    }

    public static final class Launcher
    {
        private Launcher() {
        }

        /**
         * A null context returns without starting anything. Otherwise the int is passed as the
         * "type" extra that initViews reads.
         */
        public final void launch(final Context context, final int n) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[] { TuplesKt.to("type", n) });
        }
    }
}
