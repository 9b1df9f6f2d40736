package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubsystemActionListener implements ActionListener {


    final TradingPartnerPanel owner;

    SubsystemActionListener(TradingPartnerPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onDelete();
    }

}
