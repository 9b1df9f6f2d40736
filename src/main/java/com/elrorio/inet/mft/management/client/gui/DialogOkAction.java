package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogOkAction extends AbstractAction {

    final ExpressionDialog dialog;

    DialogOkAction(ExpressionDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOKAction();
    }
}
