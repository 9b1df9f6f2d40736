package com.elrorio.inet.mft.subsystems.gui.sessions;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SessionSelectionListener implements ListSelectionListener {
    final SessionsPanel panel;

    SessionSelectionListener(SessionsPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
