package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdActionListener implements ActionListener {

    final TriggerPanel outer;

     ThirdActionListener(TriggerPanel outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        outer.onThirdAction();
    }
}
