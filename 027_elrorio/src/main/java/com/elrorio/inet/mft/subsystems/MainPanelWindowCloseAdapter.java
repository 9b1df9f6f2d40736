package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Written from its callers: MainPanel (closing its window cancels it).
class MainPanelWindowCloseAdapter extends WindowAdapter {

    final MainPanel panel;

    MainPanelWindowCloseAdapter(MainPanel panel) {
        this.panel = panel;
    }

    public void windowClosing(WindowEvent e) {
        panel.onWindowClosing();
    }
}
