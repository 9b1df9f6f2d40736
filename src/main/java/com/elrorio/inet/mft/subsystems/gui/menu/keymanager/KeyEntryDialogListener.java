package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyEntryDialogListener implements ActionListener{

    final KeyManagerWindow window;

    KeyEntryDialogListener(KeyManagerWindow keyManagerWindow) {
        window = keyManagerWindow;
    }

    public void actionPerformed(ActionEvent event) {
        window.onButtonAction();
    }
}
