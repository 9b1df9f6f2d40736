package com.elrorio.inet.mft.subsystems.gui.function;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {

    final FunctionListDialog owner;

    DoubleClickAdapter(FunctionListDialog dialog) {
        super();
        owner = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.onListClick(e);
    }
}
