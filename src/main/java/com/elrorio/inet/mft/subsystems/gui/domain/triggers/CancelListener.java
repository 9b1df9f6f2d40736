package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final TextInputDialog outer;

     CancelListener(TextInputDialog outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.cancel();
    }
}
