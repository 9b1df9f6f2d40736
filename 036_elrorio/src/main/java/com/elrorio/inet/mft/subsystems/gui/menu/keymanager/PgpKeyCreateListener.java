package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PgpKeyCreateListener implements ActionListener {
    final PgpKeyPanel panel;

    PgpKeyCreateListener(PgpKeyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        panel.onCreate();
    }
}
