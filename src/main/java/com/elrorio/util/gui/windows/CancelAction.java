package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
    final ActionDialog dialog;

    CancelAction(ActionDialog dialog, String label) {
        super(label);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        if (dialog.canCancel()) {
            dialog.setResult(false);
            dialog.setVisible(false);
        }
    }
}
