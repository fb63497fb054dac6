/*
 * Stateless dialog action, shared as one INSTANCE, that only closes its dialog;
 * MemorandumAddActivity uses it for the confirm button of the empty-content prompt.
 */
package com.melleren.mind.map.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissListener implements QMUIDialogAction.ActionListener {
    public static final DismissListener INSTANCE;

    static {
        INSTANCE = new DismissListener();
    }

    @Override
    public final void onClick(final QMUIDialog dialog, final int index) {
        dialog.dismiss();
    }
}
