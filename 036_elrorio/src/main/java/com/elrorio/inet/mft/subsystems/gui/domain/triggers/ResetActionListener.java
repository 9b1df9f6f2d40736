package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener
        implements ActionListener {
    final TriggerMonitorPanel outer;

    ResetActionListener(TriggerMonitorPanel outer) {
        this.outer = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.outer.reset();
    }
}
