package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardActionListener implements ActionListener {

    final ActionPanel target;

    ForwardActionListener(ActionPanel target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        ActionPanel.handleAction(target);
    }
}
