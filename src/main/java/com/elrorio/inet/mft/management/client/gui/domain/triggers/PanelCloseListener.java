package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelCloseListener extends WindowAdapter {
    PanelCloseListener(PairInputDialog pairinputdialog) {
        super();
        dialog = pairinputdialog;
    }

    @Override
	public void windowClosing(WindowEvent windowevent) {
        dialog.onWindowClose();
    }

    final PairInputDialog dialog;
}
