package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectAllOnFocus extends FocusAdapter {
    final InputDialog dialog;

    SelectAllOnFocus(InputDialog inputDialog) {
        dialog = inputDialog;
    }

    public void focusGained(FocusEvent event) {
        dialog.textField.selectAll();
    }
}
