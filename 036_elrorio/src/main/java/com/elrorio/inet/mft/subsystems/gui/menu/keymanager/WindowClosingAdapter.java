package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {
    final HostDialog this$0;

    WindowClosingAdapter(HostDialog hostdialog) {
        this$0 = hostdialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        this$0.handleWindowClosing();
    }
}
