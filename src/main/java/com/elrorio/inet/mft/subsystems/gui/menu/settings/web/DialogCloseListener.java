package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final LocaleSelectionDialog dialog;
    
    DialogCloseListener(LocaleSelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void windowClosing(WindowEvent event) {
        dialog.onCancel();
    }

}
