/*
 * Dialog action that only dismisses its dialog. MemorandumFragment uses the one shared instance
 * for the cancel button of its delete confirmation.
 */
package com.melleren.mind.map.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class MemorandumDismissListener implements QMUIDialogAction.ActionListener {
    public static final MemorandumDismissListener instance = new MemorandumDismissListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
