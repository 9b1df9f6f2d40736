package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener implements ActionListener {
    final SitePanel owner;

    EnableToggleListener(final SitePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        this.owner.proxyAddressField.setEnabled(this.owner.useProxyBox.isSelected());
        this.owner.proxyBrowseButton.setEnabled(this.owner.useProxyBox.isSelected());
    }
}
