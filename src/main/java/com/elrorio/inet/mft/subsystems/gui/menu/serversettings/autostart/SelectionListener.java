package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    final AutoStartPanel panel;

    SelectionListener(AutoStartPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
