/*
 * Dialog action that only dismisses its dialog. DocumentFragment shares this single instance as
 * the cancel button of its delete confirmation.
 */
package com.melleren.mind.map.fragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DocumentDismissListener implements QMUIDialogAction.ActionListener {
    public static final DocumentDismissListener instance;

    static {
        instance = new DocumentDismissListener();
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
