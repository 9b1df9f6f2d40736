package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {

    final ThemeDialog dialog;


    ConfirmListener(ThemeDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        dialog.onConfirm();
    }
}
