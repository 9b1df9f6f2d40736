package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {

    final ExpressionDialog dialog;

    OkAction(ExpressionDialog dialog, String s) {
        super(s);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        dialog.onOKAction();
    }
}
