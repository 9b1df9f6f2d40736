package com.elrorio.util.gui.error.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleDetailsListener implements ActionListener {
    final ErrorDialogBase owner;

    ToggleDetailsListener(ErrorDialogBase owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.toggleDetails();
    }
}
