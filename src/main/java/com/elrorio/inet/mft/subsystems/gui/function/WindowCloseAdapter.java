package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final FunctionListDialog owner;

    WindowCloseAdapter(FunctionListDialog dialog) {
        super();
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onClose();
    }
}
