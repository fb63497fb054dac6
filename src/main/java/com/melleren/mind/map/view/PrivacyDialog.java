/*
 * Shows a non-cancelable privacy dialog unless the agreed flag is already stored in the privacy
 * preferences. Agreeing saves the flag, closes the dialog and calls onPositiveClick; disagreeing
 * only closes and calls onNegtiveClick, so the dialog appears again on the next call.
 */
package com.melleren.mind.map.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.melleren.mind.map.R;
import com.melleren.mind.map.activity.PrivacyActivity;

/**
 * 首次启动的隐私政策弹窗，同意后记住，不再弹出
 */
public final class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }

    /**
     * @return true 表示弹窗已显示，结果经 listener 回调；false 表示之前已同意
     */
    public static boolean showPrivacy(final Activity activity, final OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        final Dialog dialog = new Dialog(activity, R.style.QMUI_Dialog);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back presses and outside taps cannot close it, so the user must pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> PrivacyActivity.launch(activity, 1));
        dialog.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> PrivacyActivity.launch(activity, 0));
        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // The flag is saved before the listener runs, and apply updates the in-memory
            // preferences at once, so a showPrivacy call made from onPositiveClick already returns
            // false.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }
}
