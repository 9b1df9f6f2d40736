package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener3 implements ActionListener {
    final MaskListPanel dialog;
    
    CloseActionListener3(MaskListPanel dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.clearMasks();
    }
}
