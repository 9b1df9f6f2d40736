package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerActionListener implements ActionListener {

    final GroupListPanel owner;

    OwnerActionListener(GroupListPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        GroupListPanel.copySelectedGroupFor(owner);
    }

}
