/*
 * Screen for writing a new memo. The back button closes it, and the save button goes through the
 * inherited ad gate, which calls onAdPassed and then saveMemorandum. Saving refuses empty text
 * with a prompt. Otherwise it stamps the activity's single Memorandum with day, weekday,
 * year-month and time from one Calendar reading, saves it, and returns it to the caller before
 * finishing. Views are fetched through a lazily built id-to-view cache.
 */
package com.melleren.mind.map.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.melleren.mind.map.R;
import com.melleren.mind.map.base.BaseActivity;
import com.melleren.mind.map.entity.Memorandum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public final class MemorandumAddActivity extends BaseActivity {
    private HashMap viewCache;

    /**
     * One record per screen instance; saveMemorandum fills it in place and also puts it in the
     * result Intent.
     */
    private final Memorandum memorandum = new Memorandum();

    /**
     * Maps 1 to 6 to the Monday through Saturday labels, and 0 or any other value to the Sunday
     * label. For example, a Wednesday reads DAY_OF_WEEK 4, saveMemorandum passes 3, and the
     * Wednesday label comes back.
     */
    private final String weekdayName(final int n) {
        String s;
        switch (n) {
            default: {
                s = "周日";
                break;
            }
            case 6: {
                s = "周六";
                break;
            }
            case 5: {
                s = "周五";
                break;
            }
            case 4: {
                s = "周四";
                break;
            }
            case 3: {
                s = "周三";
                break;
            }
            case 2: {
                s = "周二";
                break;
            }
            case 1: {
                s = "周一";
                break;
            }
        }
        return s;
    }

    private final void saveMemorandum() {
        final Memorandum memorandum = this.memorandum;
        final EditText editText = (EditText) this.findViewCached(R.id.etMemorandumAddContent);
        // The text is stored before the check, so an empty attempt still overwrites the record's
        // content. Whitespace-only text is not empty for TextUtils.isEmpty and is saved.
        memorandum.setContent(editText.getText().toString());
        if (TextUtils.isEmpty(this.memorandum.getContent())) {
            final QMUIDialogBuilder<QMUIDialog.MessageDialogBuilder> dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
            dialogBuilder.setTitle("提示");
            final QMUIDialog.MessageDialogBuilder builder = (QMUIDialog.MessageDialogBuilder) dialogBuilder;
            builder.setMessage("请输入备忘内容！");
            builder.addAction("确认", DismissListener.INSTANCE);
            builder.show();
        } else {
            // One formatter is reused by swapping patterns, and one Calendar reading feeds every
            // field, so all four describe the same moment. The pattern dd gives a zero-padded day
            // of month.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd", Locale.CHINA);
            final Calendar instance = Calendar.getInstance();
            final Memorandum memorandum2 = this.memorandum;
            memorandum2.setDayOfMonth(simpleDateFormat.format(instance.getTime()));
            // DAY_OF_WEEK 以周日为 1
            this.memorandum.setDayOfWeek(this.weekdayName(instance.get(Calendar.DAY_OF_WEEK) - 1));
            simpleDateFormat.applyPattern("yyyy-MM");
            this.memorandum.setYearAndMonth(simpleDateFormat.format(instance.getTime()));
            // HH is the 24-hour clock, so stored times run from 00:00 to 23:59.
            simpleDateFormat.applyPattern("HH:mm");
            this.memorandum.setTimeOfDay(simpleDateFormat.format(instance.getTime()));
            // The toast and the result are reached only if save returns without throwing.
            this.memorandum.save();
            Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            this.setResult(RESULT_OK, new Intent().putExtra("data", this.memorandum));
            this.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memorandum_add;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout)this.findViewCached(R.id.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                MemorandumAddActivity.this.finish();
            }
        });
        ((QMUITopBarLayout)this.findViewCached(R.id.topBar)).addRightImageButton(R.mipmap.ic_memorandum_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // showAdBeforeAction either calls onAdPassed at once or shows an ad page first.
                // Exceptions are printed and the tap has no other effect.
                try {
                    MemorandumAddActivity.this.showAdBeforeAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Nothing is shown when VIP is unlocked. A nonzero adMode also triggers an interstitial.
        this.showBannerAd((FrameLayout)this.findViewCached(R.id.bannerView));
    }

    @Override
    protected void onAdPassed() {
        super.onAdPassed();
        // Saving happens here, so it always follows the ad gate.
        this.saveMemorandum();
    }

    /**
     * A missing id stores null, which reads back as a miss, so findViewById runs again on every
     * later call for that id.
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
}
