package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DomainPanelCancelListener
implements ActionListener {
    final DomainPanel this$0;

    DomainPanelCancelListener(DomainPanel domainpanel) {
        this.this$0 = domainpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        this.this$0.cancel();
    }
}
