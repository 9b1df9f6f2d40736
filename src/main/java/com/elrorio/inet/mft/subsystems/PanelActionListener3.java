package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener3 implements ActionListener {

    final MainPanel panel;

    PanelActionListener3(MainPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCancel();
    }
}
