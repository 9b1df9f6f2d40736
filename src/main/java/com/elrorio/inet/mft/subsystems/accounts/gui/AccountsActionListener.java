package com.elrorio.inet.mft.subsystems.accounts.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountsActionListener implements ActionListener {

    final GroupSelectorDialog dialog;

    AccountsActionListener(GroupSelectorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.notifyCancelled();
    }
    
}
