package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickedHandler extends MouseAdapter {
    final AboutDialog owner;
    MouseClickedHandler(AboutDialog owner) {
        this.owner = owner;
    }
    @Override
    public void mouseClicked(MouseEvent e) {
        owner.onLinkClicked(e);
    }
}
