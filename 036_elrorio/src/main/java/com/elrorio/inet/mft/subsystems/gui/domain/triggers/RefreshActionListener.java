package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener
        implements ActionListener {
    final TriggerMonitorPanel outer;

    RefreshActionListener(TriggerMonitorPanel outer) {
        this.outer = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.outer.refresh();
    }
}
