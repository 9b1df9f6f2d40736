package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {

    final ListSelectionDialog owner;

    DoubleClickAdapter(ListSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() >= 2) {
            ListSelectionDialog.okAction(owner);
        }
    }
}
