package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.subsystems.triggers.gui.items.HelpDialog;

class HelpDialogCloseListener implements HelpDialog.Listener {

    final EventSelectionHelper owner;

    HelpDialogCloseListener(EventSelectionHelper helper) {
        owner = helper;
    }

    public void onClose(HelpDialog source) {
        source.hide();
    }
}
