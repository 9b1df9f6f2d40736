package com.elrorio.inet.mft.subsystems.gui.parts.access;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter
        extends WindowAdapter {

    final IpMaskDialog dialog;

    WindowClosingAdapter(IpMaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
