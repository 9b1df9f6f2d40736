package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {

    final ListEditorPanel owner;

    DoubleClickAdapter(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2) ListEditorPanel.handleDoubleClick(owner);
    }
}
