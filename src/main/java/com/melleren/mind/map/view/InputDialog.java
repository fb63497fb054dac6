/*
 * Single-line input dialog: the constructor builds the view, fills title and hint, and can
 * pre-fill text with the cursor at its end; the sure button passes the raw text to the Listener
 * and closes, while cancel only closes.
 */
package com.melleren.mind.map.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.melleren.mind.map.R;

/**
 * 带标题的单行输入弹窗，确定时把输入交给 Listener
 */
public class InputDialog extends Dialog {
    private Listener listener;

    public interface Listener {
        void onSure(String input);
    }

    public InputDialog(Context context, String title, String hint) {
        this(context, title, hint, null);
    }

    public InputDialog(Context context, String title, String hint, String text) {
        super(context, R.style.QMUI_Dialog);
        setContentView(R.layout.dialog_input);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        final EditText editText = findViewById(R.id.et_input);
        editText.setHint(hint);
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            // The listener must be set through setListener before sure is tapped; the text is
            // passed untrimmed and may be empty.
            listener.onSure(editText.getText().toString());
            dismiss();
        });
    }

    public InputDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }
}
