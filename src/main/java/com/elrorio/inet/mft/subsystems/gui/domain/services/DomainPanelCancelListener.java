/*
 * Routes each AWT action event to the cancel method of the panel passed to the constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DomainPanelCancelListener
implements ActionListener {
    final DomainPanel panel;

    DomainPanelCancelListener(DomainPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The event's details are ignored, so every action has the same effect.
        this.panel.cancel();
    }
}
