package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImapPartnerAddListener implements ActionListener {

    final ImapPartnerPanel panel;

    ImapPartnerAddListener(ImapPartnerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.add();
    }
}
