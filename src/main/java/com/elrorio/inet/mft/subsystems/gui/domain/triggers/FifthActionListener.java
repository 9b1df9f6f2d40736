package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FifthActionListener implements ActionListener {

    final TriggerPanel outer;

     FifthActionListener(TriggerPanel outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.onFifthAction();
    }
}
