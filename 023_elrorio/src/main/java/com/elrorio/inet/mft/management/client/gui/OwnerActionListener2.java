package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener2 implements ActionListener {
    final AccountTemplateDialog owner;

    OwnerActionListener2(AccountTemplateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AccountTemplateDialog.confirm(owner);
    }
}
