package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormButtonTwoListener implements ActionListener {
    final MonitorFormView outer;

    FormButtonTwoListener(MonitorFormView monitorFormView) {
        outer = monitorFormView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.onButtonTwo();
    }

}
