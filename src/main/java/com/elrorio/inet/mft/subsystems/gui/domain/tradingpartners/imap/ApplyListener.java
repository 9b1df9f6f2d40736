package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {

    final ImapPartnerDialog dialog;

    ApplyListener(ImapPartnerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.dialog.onApply();
    }
}
