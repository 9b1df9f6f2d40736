package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceOkListener implements ActionListener {
    final MonitorServiceView outer;

    ServiceOkListener(MonitorServiceView monitorServiceView) {
        outer = monitorServiceView;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        outer.fireApply();
    }

}
