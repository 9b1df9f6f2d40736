package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction {

    final ExpressionDialog owner;

    DelegatingAction(ExpressionDialog dialog, String name) {
        super(name);
        this.owner = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        ExpressionDialog.cancelFrom(owner);
    }
}
