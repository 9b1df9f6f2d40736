package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FailoverActionListener implements ActionListener {

    final LdapAuthenticationPanel2 owner;

    FailoverActionListener(LdapAuthenticationPanel2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        LdapAuthenticationPanel2.showFailoverDialog(owner);
    }

}
