package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstButtonListener implements ActionListener {
    final AccountsPanel accountsPanel;

    FirstButtonListener(AccountsPanel accountsPanelArg) {
        accountsPanel = accountsPanelArg;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        accountsPanel.editAccount();
    }
}
