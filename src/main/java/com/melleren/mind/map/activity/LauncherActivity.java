/*
 * Hosts four fragments in a ViewPager and a row of four tab TextViews kept in step with it:
 * tapping a tab moves the pager, and every page change, by swipe or by tap, recolors the tabs
 * through selectTab. Tab index i matches fragment i in the list, so both must keep the same order.
 */
package com.melleren.mind.map.activity;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melleren.mind.map.R;
import com.melleren.mind.map.adapter.MainPagerAdapter;
import com.melleren.mind.map.base2.BaseActivity;
import com.melleren.mind.map.base2.BaseFragment;
import com.melleren.mind.map.fragment.DocumentFragment;
import com.melleren.mind.map.fragment.MemorandumFragment;
import com.melleren.mind.map.fragment.MineFragment;
import com.melleren.mind.map.fragment.RecordFragment;

import java.util.ArrayList;

/**
 * 主界面：文档、备忘录、录音、我的四个页面，底部标签切换
 */
public final class LauncherActivity extends BaseActivity {
    private static final int COLOR_SELECTED = 0xFF3D7EFF;
    private static final int COLOR_NORMAL = 0xFF999999;

    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        ArrayList<BaseFragment> list = new ArrayList<>();
        list.add(new DocumentFragment());
        list.add(new MemorandumFragment());
        list.add(new RecordFragment());
        list.add(new MineFragment());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), list));
        // 四个页面都保留，切换时不重建
        viewPager.setOffscreenPageLimit(3);
        tabs = new TextView[]{findViewById(R.id.tab_document), findViewById(R.id.tab_memorandum),
                findViewById(R.id.tab_record), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            // Java lambdas can only capture effectively final locals, so each tab listener gets
            // its own copy of the index.
            final int position = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(position));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener only reacts to later page changes, so tab 0 is highlighted here to match
        // the pager's starting page.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            tabs[i].setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
