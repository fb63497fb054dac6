package com.melleren.mind.map.activity;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

final class DismissListener implements c.b {
    public static final DismissListener INSTANCE;

    static {
        INSTANCE = new DismissListener();
    }

    @Override
    public final void a(final b dialog, final int index) {
        dialog.dismiss();
    }
}
