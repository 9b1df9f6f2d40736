package com.elrorio.inet.mft.subsystems.gui.menu.settings.manageraccess;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    final RuleSettingsView view;

    SelectionListener(RuleSettingsView view) {
        this.view = view;
    }

    public void valueChanged(ListSelectionEvent e) {
        view.updateButtons();
    }
}
