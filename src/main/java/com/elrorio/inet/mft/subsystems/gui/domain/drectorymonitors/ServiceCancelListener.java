package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceCancelListener implements ActionListener {
    final MonitorServiceView outer;

    ServiceCancelListener(MonitorServiceView monitorServiceView) {
        outer = monitorServiceView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.fireCancel();
    }

}
