package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {

    final TransferPanel transferPanel;

    PopupMouseListener(final TransferPanel transferPanel) {
        this.transferPanel = transferPanel;
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        if (e.isPopupTrigger()) {
            transferPanel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    } // mouseReleased
}
