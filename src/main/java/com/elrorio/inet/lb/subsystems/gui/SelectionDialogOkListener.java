package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionDialogOkListener implements ActionListener {

    final SelectionDialog target;

    SelectionDialogOkListener(SelectionDialog target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        target.onOk();
    }
}
