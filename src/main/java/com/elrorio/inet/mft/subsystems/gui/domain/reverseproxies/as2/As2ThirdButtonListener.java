package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class As2ThirdButtonListener implements ActionListener {

    final As2Dialog owner;

    As2ThirdButtonListener(As2Dialog as2dialog) {
        owner = as2dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.thirdButtonPressed();
    }
}
