package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMenuMouseAdapter extends MouseAdapter {
    final FileListPopup owner;

    public PopupMenuMouseAdapter(final FileListPopup owner) {
        super();
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
            FileListPopup.getPopupMenu(owner).show(e.getComponent(), e.getX(), e.getY());
    }
}
