package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerRefreshListener implements ActionListener {
    final TriggerSettingsPanel owner;

    OwnerRefreshListener(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onMoveDown();
    }
}
