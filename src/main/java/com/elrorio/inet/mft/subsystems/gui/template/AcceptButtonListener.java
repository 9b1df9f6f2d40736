package com.elrorio.inet.mft.subsystems.gui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptButtonListener implements ActionListener {

    private final AccountTemplateDialog dialog;

    AcceptButtonListener(AccountTemplateDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        AccountTemplateDialog.forwardAcceptPressed(dialog);
    }
}
