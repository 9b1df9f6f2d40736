package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final FeatureFlags flags;

    WindowCloseAdapter(FeatureFlags f) {
        flags = f;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        flags.close();
    }
}
