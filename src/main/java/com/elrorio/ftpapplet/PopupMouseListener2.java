package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener2 extends MouseAdapter {

    final LogPanel logPanel;

    PopupMouseListener2(LogPanel logPanel) {
        this.logPanel = logPanel;
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            logPanel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
