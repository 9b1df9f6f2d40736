package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final ActionPickerDialog picker;

    CancelActionListener(ActionPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        picker.onCancel();
    }
}
