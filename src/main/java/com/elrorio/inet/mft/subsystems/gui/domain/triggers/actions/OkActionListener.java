package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final ActionPickerDialog picker;

    OkActionListener(ActionPickerDialog picker) {
        this.picker = picker;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        picker.onOk();
    }
}
