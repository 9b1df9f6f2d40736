package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AftpSecondButtonListener implements ActionListener {

    final AftpView aftpView;

    AftpSecondButtonListener(AftpView aftpView) {
        super();
        this.aftpView = aftpView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        aftpView.handleSecondButton();
    }
}
