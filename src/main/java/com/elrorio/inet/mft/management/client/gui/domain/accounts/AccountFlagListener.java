package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AccountFlagListener implements ItemListener {
    final AccountEditPanel2 panel;

    AccountFlagListener(AccountEditPanel2 panelA) { panel = panelA; }

    public void itemStateChanged(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            panel.fillRestrictDir();
            panel.updateMaxUrlBrandingsEnabled();
            panel.updateMaxDropZonesEnabled();
        }
    }
}
