package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectAllFocusListener extends FocusAdapter {
    final InputDialog2 dialog;

    SelectAllFocusListener(InputDialog2 dialog) {
        this.dialog = dialog;
    }

    public void focusGained(FocusEvent evt) {
        dialog.textField.selectAll();
    }
}
