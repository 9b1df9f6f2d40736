/*
 * Turns each action event into a call to the panel's refreshZones.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshZonesActionListener implements ActionListener {

    final DropZonesPanel panel;

    RefreshZonesActionListener(DropZonesPanel panel) {
        this.panel = panel;
    }

    /**
     * The event itself is not read; each event triggers exactly one refreshZones call.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        this.panel.refreshZones();
    }
}
