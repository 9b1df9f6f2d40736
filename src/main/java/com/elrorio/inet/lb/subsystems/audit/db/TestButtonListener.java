package com.elrorio.inet.lb.subsystems.audit.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestButtonListener
        implements ActionListener {
    final DBLogServiceViewPanel view;

    TestButtonListener(DBLogServiceViewPanel viewPanel) {
        this.view = viewPanel;
    }

    public void actionPerformed(ActionEvent event) {
        DBLogServiceViewPanel.runTestConnection(this.view);
    }
}
