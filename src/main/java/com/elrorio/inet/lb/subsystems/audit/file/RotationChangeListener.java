package com.elrorio.inet.lb.subsystems.audit.file;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RotationChangeListener implements ChangeListener {

    final FileLogServicePanel panel;

    RotationChangeListener(FileLogServicePanel instance) {
        this.panel = instance;
    }

    public void stateChanged(ChangeEvent e) {
        FileLogServicePanel.notifySizeToggled(panel);
    }
}
