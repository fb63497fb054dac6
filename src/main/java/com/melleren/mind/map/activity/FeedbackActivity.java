/*
 * Collects feedback text and, when it is not blank, hands it to an email app through a mailto
 * intent whose subject is the app name followed by the feedback title.
 */
package com.melleren.mind.map.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.melleren.mind.map.R;
import com.melleren.mind.map.base2.BaseActivity;

/**
 * 意见反馈：把填写的内容交给邮件应用发往客服邮箱
 */
public final class FeedbackActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.setTitle(getString(R.string.feedback_title));
        EditText editText = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            // Trimming means input made only of spaces counts as empty and shows the warning
            // instead of opening mail.
            String content = editText.getText().toString().trim();
            if (content.isEmpty()) {
                showWarningTip(editText, "请输入反馈内容");
                return;
            }
            // ACTION_SENDTO with a mailto Uri limits the choice to email apps; the recipient comes
            // from the Uri, not from an extra.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + getString(R.string.feedback_title));
            intent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(intent);
        });
    }
}
