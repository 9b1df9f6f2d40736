package com.elrorio.inet.mft.subsystems.triggers.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExpressionTestDialogCancelListener implements ActionListener {

    private final ExpressionTestDialog dialog;

    public ExpressionTestDialogCancelListener(ExpressionTestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancelButtonActionPerformed();
    }

}
