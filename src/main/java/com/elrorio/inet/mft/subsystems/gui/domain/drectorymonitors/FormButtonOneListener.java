package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormButtonOneListener implements ActionListener {
    final MonitorFormView outer;

    FormButtonOneListener(MonitorFormView monitorFormView) {
        outer = monitorFormView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.onButtonOne();
    }

}
