package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

class SelectionStateListener implements ActionListener {
    final ConnectionPanel connectionPanel;

    private SelectionStateListener(ConnectionPanel connectionPanel) {
        this.connectionPanel = connectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
        AbstractButton buttonModel = (AbstractButton)e.getSource();
        ButtonModel b = buttonModel.getModel();
        boolean selected = b.isSelected();

        connectionPanel.setActive(selected);

    }

    SelectionStateListener(ConnectionPanel connectionPanel, FieldToggleListener x1) {
        this(connectionPanel);
    }
}
