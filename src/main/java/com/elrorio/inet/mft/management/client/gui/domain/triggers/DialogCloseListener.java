package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    DialogCloseListener(TriggerNameDialog triggerNameDialog) {
        super();
        dialog = triggerNameDialog;
    }

    @Override
	public void windowClosing(WindowEvent e) {
        dialog.onWindowClosing();
    }

    final TriggerNameDialog dialog;
}
