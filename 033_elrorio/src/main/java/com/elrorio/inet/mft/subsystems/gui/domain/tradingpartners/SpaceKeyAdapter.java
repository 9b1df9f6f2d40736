/*
 * Calls the list panel's space handler only when the typed character is a space; all other typed
 * keys are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyAdapter extends KeyAdapter {
    final PartnerListPanel panel;

    SpaceKeyAdapter(PartnerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar()==' ') {
            panel.handleSpaceKey();
        }
    }
}
