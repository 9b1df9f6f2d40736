package com.elrorio.inet.mft.subsystems.gui.sessions;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    final SessionsPanel sessionsPanel;

    SelectionListener(SessionsPanel sessionsPanel) {
        this.sessionsPanel = sessionsPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        sessionsPanel.onSelectionChanged();
    }
}
