package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {

    final SettingsDialog dialog;

    WindowClosingAdapter(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        dialog.onCancel();
    }

}
