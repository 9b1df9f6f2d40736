package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class As2PanelSecondButtonListener implements ActionListener {

    final As2Panel owner;

    As2PanelSecondButtonListener(As2Panel as2panel) {
        owner = as2panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.secondButtonPressed();
    }
}
