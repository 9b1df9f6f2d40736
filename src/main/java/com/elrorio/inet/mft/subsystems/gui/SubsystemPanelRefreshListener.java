package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubsystemPanelRefreshListener implements ActionListener {
    final StatusView view;

    SubsystemPanelRefreshListener(StatusView v) {
        this.view = v;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.view.onRefresh();
    }
}
