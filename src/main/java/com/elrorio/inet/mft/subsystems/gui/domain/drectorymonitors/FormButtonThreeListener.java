package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormButtonThreeListener implements ActionListener {
    final MonitorFormView outer;

    FormButtonThreeListener(MonitorFormView monitorFormView) {
        outer = monitorFormView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.onButtonThree();
    }

}
