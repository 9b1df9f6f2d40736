package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {

    final OptionsDialog dialog;

    ButtonActionListener(OptionsDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.hideDialog();
    }
}
