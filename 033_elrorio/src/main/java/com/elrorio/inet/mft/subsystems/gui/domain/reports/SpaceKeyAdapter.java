/*
 * Listens for typed characters and calls the reports panel's space handler only when the typed
 * character is a space.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyAdapter extends KeyAdapter
{
    final ReportsPanel panel;
    
    SpaceKeyAdapter(final ReportsPanel panel) {
        super();
        this.panel = panel;
    }
    
    @Override
    public void keyTyped(final KeyEvent keyEvent) {
        // Compares the typed character rather than a key code.
        if (keyEvent.getKeyChar() == ' ') {
            this.panel.onSpaceTyped();
        }
    }
}
