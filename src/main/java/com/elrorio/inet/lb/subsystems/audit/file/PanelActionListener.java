package com.elrorio.inet.lb.subsystems.audit.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {

    final FileLogServicePanel panel;

    PanelActionListener(FileLogServicePanel instance) {
        this.panel = instance;
    }

    public void actionPerformed(ActionEvent e) {
        FileLogServicePanel.notifyBrowseClicked(panel);
    }
}
