package com.elrorio.inet.mft.subsystems.gui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VariableButtonListener implements ActionListener {

    private final AccountTemplateDialog dialog;

    VariableButtonListener(AccountTemplateDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {

        AccountTemplateDialog.forwardRequestVariables(dialog);
    }
}
