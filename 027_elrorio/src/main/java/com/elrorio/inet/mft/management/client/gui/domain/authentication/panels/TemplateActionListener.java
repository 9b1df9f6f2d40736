package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TemplateActionListener implements ActionListener {

    final LdapAuthenticationPanel owner;

    TemplateActionListener(LdapAuthenticationPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.showFailoverDialog();
    }

}
