package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener3 extends WindowAdapter {
    final PassphraseDialog owner;

    DialogCloseListener3(PassphraseDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        owner.onSecondary();
    }


}
