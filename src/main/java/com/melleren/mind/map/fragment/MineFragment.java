/*
 * Builds the "mine" tab. It shows the login name and VIP state, and opens the user, VIP, feedback,
 * about and policy screens. refreshUserInfo reads UserManager and fills two text views. It runs
 * once in lazyLoad and again whenever a UserEvent arrives on the main thread through EventBus,
 * which lazyLoad registers for first. The user and VIP entries check the login state on each click
 * and send logged-out users to MiddleActivity instead. Icon list positions map by index to
 * destinations, so the icon order in lazyLoad and the switch cases must match.
 */
package com.melleren.mind.map.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.melleren.mind.map.R;
import com.melleren.mind.map.activity.AboutUsActivity;
import com.melleren.mind.map.activity.FeedbackActivity;
import com.melleren.mind.map.activity.PrivacyActivity;
import com.melleren.mind.map.adapter.IconAdapter;
import com.melleren.mind.map.base2.BaseFragment;
import com.melleren.mind.map.entity.event.UserEvent;
import com.melleren.mind.map.loginAndVip.model.User;
import com.melleren.mind.map.loginAndVip.ui.MiddleActivity;
import com.melleren.mind.map.loginAndVip.ui.UserActivity;
import com.melleren.mind.map.loginAndVip.ui.VipActivity;
import com.melleren.mind.map.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class MineFragment extends BaseFragment {
    /**
     * Maps view ids to found views. It is filled by getCachedView and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * A logged-in user gets UserActivity, started through Anko with no extras. Anyone else goes to
     * MiddleActivity with false.
     */
    private final void openUserCenter() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            Pair[] params = new Pair[0];
            FragmentActivity activity = requireActivity();
            AnkoInternals.internalStartActivity(activity, UserActivity.class, params);
        } else {
            MiddleActivity.launchMiddle(getContext(), false);
        }
    }

    /**
     * Same login check as openUserCenter. Logged-out users reach MiddleActivity with true instead
     * of false, which is the only difference between the two fallbacks.
     */
    private final void openVipCenter() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            Pair[] params = new Pair[0];
            FragmentActivity activity = requireActivity();
            AnkoInternals.internalStartActivity(activity, VipActivity.class, params);
        } else {
            MiddleActivity.launchMiddle(getContext(), true);
        }
    }

    /**
     * Assumes getUser() is non-null whenever isLogin() is true.
     */
    private final void refreshUserInfo() {
        TextView textView;
        TextView textView2;
        int i;
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            UserManager userManager2 = UserManager.getInstance();
            User user = userManager2.getUser();
            // Login type "1" shows the username; any other type, including null, shows the
            // nickname.
            if ("1".equals(user.getLoginType())) {
                textView = (TextView) getCachedView(R.id.tv_personal);
                textView.setText(user.getUsername());
            } else {
                textView2 = (TextView) getCachedView(R.id.tv_personal);
                textView2.setText(user.getNickName());
            }
            UserManager userManager3 = UserManager.getInstance();
            // VIP users get open_vip_des1; logged-in non-VIP users get the same open_vip_des text
            // as logged-out users.
            if (userManager3.isVip()) {
                TextView vipView = (TextView) getCachedView(R.id.tv_vip);
                i = R.string.open_vip_des1;
                vipView.setText(i);
            } else {
                TextView vipView = (TextView) getCachedView(R.id.tv_vip);
                i = R.string.open_vip_des;
                vipView.setText(i);
            }
        } else {
            // Logged out, the name slot shows the login/register prompt, and the VIP line falls
            // back to the non-VIP string.
            textView = (TextView) getCachedView(R.id.tv_personal);
            textView.setText("登录/注册");
            ((TextView) getCachedView(R.id.tv_vip)).setText(R.string.open_vip_des);
        }
    }

    /**
     * Runs on the main thread because it updates views. It is only delivered after lazyLoad has
     * called registerEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doEventMessage(UserEvent event) {
        refreshUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void lazyLoad() {
        int i;
        // Registers before the first refresh, so a UserEvent posted during setup still reaches
        // doEventMessage.
        registerEventBus();
        i = R.id.top_bar;
        ((QMUITopBarLayout) getCachedView(i)).setTitle("我的");
        ((QMUITopBarLayout) getCachedView(i)).setTitleGravity(Gravity.START);
        ((QMUITopBarLayout) getCachedView(i)).setBackgroundAlpha(0);
        // Fills the name and VIP texts before their click listeners are set.
        refreshUserInfo();
        ((TextView) getCachedView(R.id.tv_personal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openUserCenter();
            }
        });
        ((LinearLayout) getCachedView(R.id.ll_vip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openVipCenter();
            }
        });
        // The order here sets each icon's list position: feedback 0, about us 1, privacy policy 2,
        // user agreement 3.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(R.mipmap.ic_mine_feedback));
        list.add(Integer.valueOf(R.mipmap.ic_mine_about_us));
        list.add(Integer.valueOf(R.mipmap.ic_mine_privacy_policy));
        list.add(Integer.valueOf(R.mipmap.ic_mine_user_agreement));
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new IconAdapter(list);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Positions outside 0 to 3 do nothing. Positions 2 and 3 open the same
                // PrivacyActivity launcher with arguments 0 and 1.
                switch (position) {
                    case 0:
                        Pair[] params0 = new Pair[0];
                        FragmentActivity activity0 = requireActivity();
                        AnkoInternals.internalStartActivity(activity0, FeedbackActivity.class, params0);
                        break;
                    case 1:
                        Pair[] params = new Pair[0];
                        FragmentActivity activity = requireActivity();
                        AnkoInternals.internalStartActivity(activity, AboutUsActivity.class, params);
                        break;
                    case 2:
                        PrivacyActivity.launcher.launch(getContext(), 0);
                        break;
                    case 3:
                        PrivacyActivity.launcher.launch(getContext(), 1);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.recycler_mine);
        // A single vertical column of icon rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.recycler_mine);
        recyclerView2.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached views so a recreated layout is looked up again.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    // Looks up a view by id once and keeps it until the view is destroyed.
    public View getCachedView(int id) {
        // A cached null counts as a miss and is looked up again. Before the view exists, null is
        // returned uncached.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
