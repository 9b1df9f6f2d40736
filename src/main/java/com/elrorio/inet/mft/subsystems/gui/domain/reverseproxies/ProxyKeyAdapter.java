/*
 * Forwards typed space characters to the model's onSpacePressed; every other typed character is
 * ignored, and presses and releases keep KeyAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ProxyKeyAdapter extends KeyAdapter {

    final ReverseProxyModel model;

    ProxyKeyAdapter(ReverseProxyModel model) {
        this.model = model;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') {
            model.onSpacePressed();
        }
    }
}
