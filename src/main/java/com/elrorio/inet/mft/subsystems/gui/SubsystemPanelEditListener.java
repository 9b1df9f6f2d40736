package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubsystemPanelEditListener implements ActionListener {
    final StatusView view;

    SubsystemPanelEditListener(StatusView v) {
        this.view = v;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.view.onEdit();
    }
}
