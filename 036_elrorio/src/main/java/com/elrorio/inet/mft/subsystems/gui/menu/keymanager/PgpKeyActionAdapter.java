package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PgpKeyActionAdapter implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        panel.handleAction();
    }

    PgpKeyActionAdapter(PgpKeyPanel pgpkeypanel) {
        panel = pgpkeypanel;
    }

    final PgpKeyPanel panel;
}
