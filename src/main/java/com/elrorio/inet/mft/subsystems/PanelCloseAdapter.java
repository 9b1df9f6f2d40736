package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelCloseAdapter extends WindowAdapter {
    final KeyProviderDialog owner;

    PanelCloseAdapter(KeyProviderDialog keyproviderdialog) {
        owner = keyproviderdialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        owner.onBrowse();
    }
}
