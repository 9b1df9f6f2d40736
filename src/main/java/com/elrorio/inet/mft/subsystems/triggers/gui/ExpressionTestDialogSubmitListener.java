package com.elrorio.inet.mft.subsystems.triggers.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExpressionTestDialogSubmitListener implements ActionListener {

    private final ExpressionTestDialog dialog;

    public ExpressionTestDialogSubmitListener(ExpressionTestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.submitButtonActionPerformed();
    }

}
