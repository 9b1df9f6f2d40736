package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AutostartKeyListener extends KeyAdapter {

    final AutostartPanel owner;

    AutostartKeyListener(AutostartPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') owner.toggleSelected();
    }

}
