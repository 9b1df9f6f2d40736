package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.amazon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AmazonSecondButtonListener implements ActionListener {

    final AmazonDialog owner;

    AmazonSecondButtonListener(AmazonDialog amazondialog) {
        owner = amazondialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.secondButtonPressed();
    }
}
