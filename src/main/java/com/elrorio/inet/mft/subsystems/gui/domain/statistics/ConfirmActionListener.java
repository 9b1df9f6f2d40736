package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {

    final CloseSessionDialog dialog;

    ConfirmActionListener(CloseSessionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.confirm();
    }
}
