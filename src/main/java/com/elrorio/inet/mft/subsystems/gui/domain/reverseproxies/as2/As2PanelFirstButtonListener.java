package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class As2PanelFirstButtonListener implements ActionListener {

    final As2Panel owner;

    As2PanelFirstButtonListener(As2Panel as2panel) {
        owner = as2panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.firstButtonPressed();
    }
}
