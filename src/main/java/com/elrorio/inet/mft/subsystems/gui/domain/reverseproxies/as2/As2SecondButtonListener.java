package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class As2SecondButtonListener implements ActionListener {

    final As2Dialog owner;

    As2SecondButtonListener(As2Dialog as2dialog) {
        owner = as2dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.secondButtonPressed();
    }
}
