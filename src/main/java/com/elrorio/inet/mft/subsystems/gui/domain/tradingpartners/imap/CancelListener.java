package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final ImapPartnerDialog dialog;

    CancelListener(ImapPartnerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.dialog.onCancel();
    }
}
