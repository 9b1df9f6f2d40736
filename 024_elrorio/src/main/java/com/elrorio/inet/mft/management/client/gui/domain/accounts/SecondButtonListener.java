package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondButtonListener implements ActionListener {
    final AccountsPanel accountsPanel;

    SecondButtonListener(AccountsPanel accountsPanelArg) {
        accountsPanel = accountsPanelArg;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        accountsPanel.showAccountDialog();
    }
}
