package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PgpKeyEditListener implements ActionListener {
    final PgpKeyPanel panel;

    PgpKeyEditListener(PgpKeyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        panel.onEdit();
    }
}
