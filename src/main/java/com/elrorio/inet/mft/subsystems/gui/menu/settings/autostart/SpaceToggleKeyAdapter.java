package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceToggleKeyAdapter
        extends KeyAdapter {

    final DomainsAutoStartTab tab;

    SpaceToggleKeyAdapter(DomainsAutoStartTab tab) {
        this.tab = tab;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() != ' ') return;
        tab.toggleSelectedEntry();
    }
}
