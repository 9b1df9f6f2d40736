package com.elrorio.inet.mft.subsystems.gui.domain.oftp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OftpSelectionListener implements ListSelectionListener {

    final OftpMessagePanel panel;

    OftpSelectionListener(OftpMessagePanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        panel.updateButtonStates();
    }
}
