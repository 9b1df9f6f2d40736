package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener2 implements ActionListener {
    final PasswordFileDialog dialog;

    ForwardingActionListener2(PasswordFileDialog passwordDialog) {
        dialog = passwordDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.cancel();
    }
}
