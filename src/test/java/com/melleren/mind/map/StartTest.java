/*
 * Robolectric tests of the first start, the launcher's four tabs, and the screens reached from the
 * mine tab's list. The first-start test covers the privacy dialog and whether consent is
 * remembered. From the mine tab come the policy web pages, about us and feedback. The last test
 * covers the ad gate in front of saving a memo, which depends on the static
 * BaseActivity.lastAdShownTime. Most screens open through Ui.launch and are destroyed in close();
 * the screen a click starts is opened with Ui.next from the started intent. saveMemo() builds its
 * add screen outside Ui's list, so the ad-gate test destroys those screens itself.
 */
package com.melleren.mind.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melleren.mind.map.activity.AboutUsActivity;
import com.melleren.mind.map.activity.FeedbackActivity;
import com.melleren.mind.map.activity.LauncherActivity;
import com.melleren.mind.map.activity.MemorandumAddActivity;
import com.melleren.mind.map.activity.PrivacyActivity;
import com.melleren.mind.map.activity.StartActivity;
import com.melleren.mind.map.adapter.MainPagerAdapter;
import com.melleren.mind.map.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** First start, tabs, policy pages, about us and feedback, and the ad gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Destroys the screens opened through Ui in this test; screens built by saveMemo are destroyed
     * by their test.
     */
    @After
    public void close() {
        Ui.closeAll();
    }

    /**
     * Tab ids in pager order: the index of a tab is the pager item its click must select.
     */
    private static final int[] TABS = {R.id.tab_document, R.id.tab_memorandum, R.id.tab_record, R.id.tab_mine};

    @Test
    public void firstStartAsksForPrivacyConsent() throws Exception {
        // 不同意：关闭，不打开任何页面，也不记住
        StartActivity start = Ui.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // Refusing closes the start screen and starts no other screen.
        Ui.dialog().findViewById(R.id.btn_disagree).performClick();
        Ui.idle();
        assertTrue(start.isFinishing());
        // Null means no screen was started.
        assertNull(shadowOf(start).getNextStartedActivity());
        // 再次启动仍弹窗；同意后进入主界面
        start = Ui.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(Ui.dialog().isShowing());
        Ui.dialog().findViewById(R.id.btn_agree).performClick();
        Ui.idle();
        assertFalse(Ui.dialog().isShowing());
        assertTrue(start.isFinishing());
        assertTrue(Ui.next(start) instanceof LauncherActivity);
        // 之后的启动不再弹窗
        int shown = ShadowDialog.getShownDialogs().size();
        start = Ui.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(start.isFinishing());
        assertTrue(Ui.next(start) instanceof LauncherActivity);
    }

    @Test
    public void tabsSwitchPages() {
        LauncherActivity main = Ui.launch(LauncherActivity.class, null);
        ViewPager pager = main.findViewById(R.id.view_pager);
        String[] titles = {"全部文档", "备忘录", "录音转文字", "我的"};
        // Top bar id for each page; the record page's layout uses topbar, the others use top_bar.
        int[] bars = {R.id.top_bar, R.id.top_bar, R.id.topbar, R.id.top_bar};
        // Tabs are clicked from last to first, so the first click already moves off page 0 and
        // each later click changes the page.
        for (int i = TABS.length - 1; i >= 0; i--) {
            main.findViewById(TABS[i]).performClick();
            Ui.idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(TABS[i]).isSelected());
            MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
            // 只有当前页可见，其标题已设置
            for (int j = 0; j < TABS.length; j++) assertEquals(i == j, adapter.getItem(j).isMenuVisible());
            View page = adapter.getItem(i).getView();
            assertTrue(page.isShown());
            assertEquals(titles[i], ((QMUITopBarLayout) page.findViewById(bars[i])).getTopBar().getTitle().toString());
        }
    }

    @Test
    public void policyPagesLoadWithTitles() {
        LauncherActivity main = mineTab();
        String[] titles = {"隐私政策", "用户协议", "购买须知"};
        String[] pages = {"privacy_policy", "user_agreement", "vip"};
        // Types 0 and 1 open from rows 2 and 3 of the mine list, and their intent must carry that
        // type; type 2 gets a hand-built intent.
        for (int type = 0; type < 3; type++) {
            Intent intent;
            if (type < 2) {
                clickRow(main, type + 2);
                intent = shadowOf(main).getNextStartedActivity();
                assertEquals(type, intent.getIntExtra("type", -1));
            } else {
                intent = new Intent(main, PrivacyActivity.class).putExtra("type", 2);
            }
            PrivacyActivity page = Ui.launch(PrivacyActivity.class, intent);
            WebView web = page.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[type] + ".html", shadowOf(web).getLastLoadedUrl());
            QMUITopBarLayout bar = page.findViewById(R.id.topBar);
            assertEquals(titles[type], bar.getTopBar().getTitle().toString());
        }
    }

    @Test
    public void aboutUsAndFeedback() throws Exception {
        LauncherActivity main = mineTab();
        // Row 1 opens about us and row 0 opens feedback; each Ui.next takes the intent the latest
        // click started.
        clickRow(main, 1);
        Activity about = Ui.next(main);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("思维导图", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        clickRow(main, 0);
        Activity feedback = Ui.next(main);
        assertTrue(feedback instanceof FeedbackActivity);
        // 空内容：提示，不发送
        feedback.findViewById(R.id.btn_send).performClick();
        Ui.idle();
        assertTrue(Ui.dialog().isShowing());
        assertNotNull(Ui.findText(Ui.dialog().getWindow().getDecorView(), "请输入反馈内容"));
        assertNull(shadowOf(feedback).getNextStartedActivity());
        // 有内容：交给邮件应用
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(" 希望支持导出 ");
        feedback.findViewById(R.id.btn_send).performClick();
        Ui.idle();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        // SENDTO with a mailto address hands the feedback to a mail app.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("希望支持导出", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adGateShowsAdPageOnlyAfterTwoMinutes() {
        // 两分钟内看过广告页：直接保存，不再展示
        long recent = System.currentTimeMillis() - 1000;
        // The static field is set directly; one second ago is inside the two-minute window.
        BaseActivity.lastAdShownTime = recent;
        ActivityController<MemorandumAddActivity> first = saveMemo();
        // The time is unchanged, so no ad page was shown before the save.
        assertEquals(recent, BaseActivity.lastAdShownTime);
        assertSaved(first.get());
        first.destroy();
        // 超过两分钟：先展示广告页，关闭后保存
        BaseActivity.lastAdShownTime = 0;
        long before = System.currentTimeMillis();
        ActivityController<MemorandumAddActivity> second = saveMemo();
        assertTrue(BaseActivity.lastAdShownTime >= before);
        assertSaved(second.get());
        second.destroy();
    }

    private static ActivityController<MemorandumAddActivity> saveMemo() {
        // Built with Robolectric directly rather than through Ui.launch, so close() does not
        // destroy it and the caller must.
        ActivityController<MemorandumAddActivity> c = Robolectric.buildActivity(MemorandumAddActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.etMemorandumAddContent)).setText("买牛奶");
        c.get().findViewById(R.id.top_bar_right_image).performClick();
        Ui.idle();
        return c;
    }

    private static void assertSaved(Activity a) {
        assertTrue(a.isFinishing());
        // A saved memo finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    private static LauncherActivity mineTab() {
        LauncherActivity main = Ui.launch(LauncherActivity.class, null);
        main.findViewById(R.id.tab_mine).performClick();
        Ui.idle();
        return main;
    }

    private static void clickRow(Activity main, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
        // throw here; only rows 0 to 3 are used.
        RecyclerView list = main.findViewById(R.id.recycler_mine);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Ui.idle();
    }
}
