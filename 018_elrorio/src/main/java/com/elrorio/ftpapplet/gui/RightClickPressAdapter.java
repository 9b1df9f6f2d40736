package com.elrorio.ftpapplet.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RightClickPressAdapter extends MouseAdapter {

    final TransferPanel panel;

    RightClickPressAdapter(TransferPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            panel.dataManager.showPopupMenu(e);
        }
    }
}
