package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener2 implements ActionListener {

    final TradingPartnersPanel panel;


    ForwardingActionListener2(TradingPartnersPanel panel) {
        this.panel = panel;
    }


    public void actionPerformed(ActionEvent event) {
        panel.onRename();
    }

}
