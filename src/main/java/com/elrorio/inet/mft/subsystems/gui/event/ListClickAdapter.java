package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListClickAdapter extends MouseAdapter {

    private final SelectionDialog owner;

    ListClickAdapter(SelectionDialog owner) {this.owner = owner;}

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.handleMouseClick(e);
    }
}
