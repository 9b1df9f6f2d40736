package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MonitorActionListener implements ActionListener {
    final ItemEditDialog dialog;

    MonitorActionListener(ItemEditDialog dialog) {
        this.dialog = dialog;

    }

    public void actionPerformed(ActionEvent e) {
        dialog.notifyCancel();
    }

}
