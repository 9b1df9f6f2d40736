package com.elrorio.inet.mft.subsystems.gui.domain.as2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final AS2MessageListPanel panel;

    SelectionChangeListener(AS2MessageListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtonStates();
    }
}
