package com.elrorio.inet.mft.subsystems.triggers.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ExpressionTestDialogWindowListener extends WindowAdapter {

    private final ExpressionTestDialog dialog;

    public ExpressionTestDialogWindowListener(ExpressionTestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.windowClosing();
    }

}
