package com.elrorio.ftpapplet.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupReleaseAdapter extends MouseAdapter {

    final TransferPanel panel;

    PopupReleaseAdapter(TransferPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
