package com.elrorio.inet.mft.subsystems;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ServerSelectionListener implements ListSelectionListener {

    final ModeFlags modeFlags;

    ServerSelectionListener(ModeFlags modeFlags) {
        this.modeFlags = modeFlags;
    }

    public void valueChanged(ListSelectionEvent event) {
        modeFlags.selectionChanged();
    }

}
