package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImapPartnerRemoveListener implements ActionListener {

    final ImapPartnerPanel panel;

    ImapPartnerRemoveListener(ImapPartnerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.remove();
    }
}
