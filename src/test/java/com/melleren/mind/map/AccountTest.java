/*
 * Robolectric tests of registration, account and WeChat login, the VIP centre and the user centre.
 * Each test drives the real activities through clicks and the Ui helper and waits for
 * server-backed results. It then checks dialogs, toasts, result codes, view texts and UserManager.
 * The server is started once for the class, and each test uses user names of its own. Activities
 * are closed after every test.
 */
package com.melleren.mind.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.melleren.mind.map.activity.LauncherActivity;
import com.melleren.mind.map.loginAndVip.model.ApiModel;
import com.melleren.mind.map.loginAndVip.model.User;
import com.melleren.mind.map.loginAndVip.ui.MiddleActivity;
import com.melleren.mind.map.loginAndVip.ui.RegisterActivity;
import com.melleren.mind.map.loginAndVip.ui.UserActivity;
import com.melleren.mind.map.loginAndVip.ui.VipActivity;
import com.melleren.mind.map.util.PasswordEncryptor;
import com.melleren.mind.map.util.UserManager;
import com.melleren.mind.map.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import k.f.i.r;

/** Register, login, WeChat login, VIP centre and user centre against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @After
    public void close() {
        Ui.closeAll();
    }

    @BeforeClass
    public static void server() {
        Ui.startServer();
    }

    @Test
    public void registerFromMineTab() throws Exception {
        LauncherActivity main = Ui.launch(LauncherActivity.class, null);
        TextView personal = main.findViewById(R.id.tv_personal);
        // While logged out, the mine tab shows the 登录/注册 label.
        assertEquals("登录/注册", personal.getText().toString());
        personal.performClick();
        Activity middle = Ui.next(main);
        middle.findViewById(R.id.register).performClick();
        // peek leaves the intent queued; it is kept as the request whose result is delivered to
        // the middle page below.
        Intent request = shadowOf(middle).peekNextStartedActivity();
        RegisterActivity register = (RegisterActivity) Ui.next(middle);
        fill(register, "tdreg01", "secret1", "secret1", true);
        // The result is not ready right after the click, so the test waits until the page
        // finishes.
        Ui.waitUntil(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("tdreg01", UserManager.getInstance().getUser().getUsername());
        // The launcher's label already shows the new user name without the launcher being
        // relaunched.
        assertEquals("tdreg01", personal.getText().toString());
        // 注册成功的结果让中间页也关闭
        shadowOf(middle).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(middle.isFinishing());
    }

    @Test
    public void registerRules() {
        RegisterActivity register = Ui.launch(RegisterActivity.class, null);
        // The checks run in order: empty account, account length, password match, agreement. Each
        // fill fixes the previous fault and leaves the next one.
        fill(register, "", "secret1", "secret1", false);
        assertTrue(shows("请输入账号"));
        // "tdrul" has 5 characters, one under the 6-character minimum.
        fill(register, "tdrul", "secret1", "secret1", false);
        assertTrue(shows("账号的长度不能少于6个字符"));
        fill(register, "tdrule1", "secret1", "secret2", false);
        assertTrue(shows("密码不一致"));
        fill(register, "tdrule1", "secret1", "secret1", false);
        assertTrue(shows("请阅读并勾选用户协议"));
        assertFalse(UserManager.getInstance().isLogin());
        // 前面都没发出请求，所以这个账号此时才注册成功
        fill(register, "tdrule1", "secret1", "secret1", true);
        Ui.waitUntil(register::isFinishing);
        RegisterActivity again = Ui.launch(RegisterActivity.class, null);
        fill(again, "tdrule1", "secret1", "secret1", true);
        // A second page with the same account shows 账号已存在 and stays open.
        Ui.waitUntil(() -> shows("账号已存在"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginWithAccount() throws Exception {
        // The account is created directly on the server, so the app itself is still logged out.
        register("tdlogin1", "secret1");
        MiddleActivity middle = Ui.launch(MiddleActivity.class, null);
        middle.findViewById(R.id.login).performClick();
        Activity login = Ui.next(middle);
        ((EditText) login.findViewById(R.id.et_account)).setText("tdlogin1");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong12");
        // The agreement is ticked once here and still holds for the second login attempt below.
        login.findViewById(R.id.agree_layout).performClick();
        login.findViewById(R.id.login).performClick();
        // A wrong password shows 用户名或密码错误 and leaves the user logged out.
        Ui.waitUntil(() -> shows("用户名或密码错误"));
        assertFalse(UserManager.getInstance().isLogin());
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        Ui.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("tdlogin1", UserManager.getInstance().getUser().getUsername());
    }

    @Test
    public void wechatLoginCancelled() {
        MiddleActivity middle = Ui.launch(MiddleActivity.class, null);
        // The cancelled response carries no auth code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity entry = wechatAnswers(middle, resp);
        // The callback page finishes whatever the response is.
        assertTrue(entry.isFinishing());
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void wechatLoginRegistersThenLogsIn() throws Exception {
        LauncherActivity main = Ui.launch(LauncherActivity.class, null);
        TextView personal = main.findViewById(R.id.tv_personal);
        personal.performClick();
        Activity middle = Ui.next(main);
        SendAuth.Resp resp = new SendAuth.Resp();
        // The auth code handed back to the app; the second sign-in below reuses the same response.
        resp.code = "tdwxcode1";
        wechatAnswers(middle, resp);
        Ui.waitUntil(middle::isFinishing);
        User user = UserManager.getInstance().getUser();
        // WeChat accounts come back with loginType "2", while register() sends "1" for account
        // sign-ups.
        assertEquals("2", user.getLoginType());
        assertTrue(user.getNickName().startsWith("微信用户"));
        // For this user the launcher label shows the nickname.
        assertEquals(user.getNickName(), personal.getText().toString());
        // 同一个微信号再登录：注册答“账号已存在”，改用账号登录
        UserManager.getInstance().logout();
        MiddleActivity again = Ui.launch(MiddleActivity.class, null);
        wechatAnswers(again, resp);
        Ui.waitUntil(again::isFinishing);
        // The second sign-in lands on the same account as the first.
        assertEquals(user.getUsername(), UserManager.getInstance().getUser().getUsername());
        assertEquals(user.getNickName(), personal.getText().toString());
    }

    @Test
    public void vipCentrePricesAndUnpaidBuy() throws Exception {
        login("tdvip001");
        LauncherActivity main = Ui.launch(LauncherActivity.class, null);
        main.findViewById(R.id.ll_vip).performClick();
        VipActivity vip = (VipActivity) Ui.next(main);
        // Prices load from the server, so the test waits for the first one to appear.
        Ui.waitUntil(() -> "¥198".equals(text(vip, R.id.price1)));
        assertEquals("¥98", text(vip, R.id.price2));
        assertEquals("¥18", text(vip, R.id.price3));
        // The expected per-day texts equal 98/365 and 18/30 rounded to two decimal places.
        assertEquals("0.27/天", text(vip, R.id.priceDesc2));
        assertEquals("0.60/天", text(vip, R.id.priceDesc3));
        // The first plan is preselected; tapping the second and third layouts switches the pay
        // line.
        assertEquals("永久会员 ¥198 原价¥398", payLine(vip));
        vip.findViewById(R.id.vipLayout2).performClick();
        assertEquals("年度会员 ¥98 原价¥198", payLine(vip));
        vip.findViewById(R.id.vipLayout3).performClick();
        assertEquals("月度会员 ¥18 原价¥38", payLine(vip));
        // No WeChat app is installed under Robolectric, so payment cannot start. The user stays
        // non-VIP and the page stays open.
        vip.findViewById(R.id.buyButton).performClick();
        Ui.waitUntil(() -> shows("支付未完成：无法调起微信支付"));
        assertFalse(UserManager.getInstance().isVip());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void vipCentreRules() throws Exception {
        login("tdvip002");
        // 价格加载失败：服务器地址指向一个关闭的端口
        int closed;
        // Port 0 asks the system for a free port. Closing the socket right away leaves nothing
        // listening there, so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        r.setBaseUrl("http://127.0.0.1:" + closed + "/");
        VipActivity vip = Ui.launch(VipActivity.class, null);
        Ui.waitUntil(() -> shows("会员数据加载失败"));
        // Tapping 退出 on the failure dialog closes the VIP page.
        Ui.clickInDialog("退出");
        assertTrue(vip.isFinishing());
        // A second page hits the same failure. This time the address is set back before 重试 is
        // tapped, so the retry loads the prices.
        VipActivity retry = Ui.launch(VipActivity.class, null);
        Ui.waitUntil(() -> shows("会员数据加载失败"));
        r.setBaseUrl(System.getProperty("mindmap.server"));
        Ui.clickInDialog("重试");
        Ui.waitUntil(() -> "¥198".equals(text(retry, R.id.price1)));
        // 已是会员时再点购买：只提示，不去支付
        becomeVip();
        retry.findViewById(R.id.buyButton).performClick();
        // No wait is needed here: the refusal shows at once, without a request.
        assertTrue(shows("您已经是会员了"));
    }

    @Test
    public void userCentreAndLogout() throws Exception {
        // The user is logged in and VIP before the launcher starts, so it opens in the VIP state.
        login("tduser01");
        becomeVip();
        LauncherActivity main = Ui.launch(LauncherActivity.class, null);
        TextView personal = main.findViewById(R.id.tv_personal);
        assertEquals("tduser01", personal.getText().toString());
        // open_vip_des1 is the text shown for a VIP; after logout it switches to open_vip_des.
        assertEquals(main.getString(R.string.open_vip_des1), text(main, R.id.tv_vip));
        personal.performClick();
        Activity user = Ui.next(main);
        // When logged in, the personal label opens UserActivity instead of the middle page.
        assertTrue(user instanceof UserActivity);
        assertEquals("tduser01", text(user, R.id.tv_user_name));
        assertEquals("已开通VIP", text(user, R.id.tv_vip_state));
        user.findViewById(R.id.btn_logout).performClick();
        // Runs pending main-thread work so the logout and finish take effect before the checks.
        Ui.idle();
        assertTrue(user.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("登录/注册", personal.getText().toString());
        // 退出后不再显示会员的说明
        assertEquals(main.getString(R.string.open_vip_des), text(main, R.id.tv_vip));
    }

    /** Taps 微信登录 on the middle page and hands WeChat's answer to the callback page, as WeChat would. */
    private static Activity wechatAnswers(Activity middle, SendAuth.Resp resp) {
        // The agreement must be ticked before 微信登录 sends the auth request.
        middle.findViewById(R.id.agree_layout).performClick();
        middle.findViewById(R.id.wechat_login).performClick();
        // 授权请求交给微信（这里没有装微信，只记下了这个 Intent）
        Intent auth = shadowOf(middle).getNextStartedActivity();
        // Checks that the request targets the WeChat app with the snsapi_userinfo scope.
        assertEquals("com.tencent.mm", auth.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"));
        // 微信发给回调页的 Intent，按 SDK 的 handleIntent 所查的字段构造
        Bundle extras = new Bundle();
        // Writes the response's fields, such as errCode and code, into the extras.
        resp.toBundle(extras);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int version = 638058496;
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, wechat));
        // Returns the launched callback page so callers can check that it finished.
        return Ui.launch(WXEntryActivity.class, intent);
    }

    private static void fill(Activity register, String account, String password, String password1, boolean agree) {
        ((EditText) register.findViewById(R.id.et_account)).setText(account);
        ((EditText) register.findViewById(R.id.et_password)).setText(password);
        ((EditText) register.findViewById(R.id.et_password1)).setText(password1);
        // The agreement layout is tapped only when agree is true; with false it is left as it was.
        if (agree) register.findViewById(R.id.agree_layout).performClick();
        register.findViewById(R.id.register).performClick();
        // Lets the dialogs and toasts raised by the click appear before the caller checks them.
        Ui.idle();
    }

    /** Registers straight on the server, as another device would. */
    private static ApiModel register(String name, String password) {
        return r.p("api/doRegister").s("username", name).s("pwd", PasswordEncryptor.encrypt(password))
                .s("loginType", "1").b(ApiModel.class).blockingFirst();
    }

    /** A registered user, saved as logged in. */
    private static void login(String name) {
        // Saves the server's user object locally, so the app starts logged in without going
        // through the login page.
        UserManager.getInstance().saveUser(register(name, "secret1").getObj());
    }

    /** The logged-in user, saved again as a VIP. */
    private static void becomeVip() {
        User user = UserManager.getInstance().getUser();
        user.setIsVip(1);
        UserManager.getInstance().saveUser(user);
    }

    /** Whether the latest dialog is showing this text. */
    private static boolean shows(String text) {
        Dialog dialog = Ui.dialog();
        // Returns false when no dialog has been shown or the latest one has closed.
        return dialog != null && dialog.isShowing() && Ui.findText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String payLine(Activity vip) {
        return text(vip, R.id.vipType) + " " + text(vip, R.id.payPrice) + " " + text(vip, R.id.payPrice1);
    }
}
