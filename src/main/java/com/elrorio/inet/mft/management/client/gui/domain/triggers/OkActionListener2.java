package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener2 implements ActionListener {
    final TriggerInputDialog dialog;

    OkActionListener2(TriggerInputDialog dialog1) {
        dialog = dialog1;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
}
