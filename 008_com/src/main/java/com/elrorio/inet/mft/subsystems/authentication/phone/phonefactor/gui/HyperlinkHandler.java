package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler implements HyperlinkListener {
    final PhoneFactorPanel panel;

    HyperlinkHandler(PhoneFactorPanel panel) {
        this.panel = panel;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        panel.openLink(e);
    }
}
