package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeAccessCancelListener implements ActionListener {

    final TimeAccessPanel panel;

    TimeAccessCancelListener(TimeAccessPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.onCancel();
    }
}
