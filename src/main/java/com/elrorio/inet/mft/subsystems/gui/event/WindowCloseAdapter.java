package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Represents text dialog window close adapter
 */
class WindowCloseAdapter
    extends WindowAdapter {

    final TextDialog parent;

    /**
     *
     * @param parent parent dialog
     */
    WindowCloseAdapter(TextDialog parent) {
        this.parent = parent;
    }

    /**
     *
     * @param event event to handle
     */
    @Override
    public void windowClosing(WindowEvent event) {
        parent.onClose();
    }

}
