/*
 * Turns each action event into a call to the panel's editZone.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditZoneActionListener implements ActionListener {

    final DropZonesPanel panel;

    EditZoneActionListener(DropZonesPanel panel) {
        this.panel = panel;
    }

    /**
     * The event itself is not read; each event triggers exactly one editZone call.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        this.panel.editZone();
    }
}
