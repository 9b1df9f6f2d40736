/*
 * Turns each Swing list selection change into a call to the owner's updateSelection without
 * reading the event; the owner is set once at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PartnerListSelectionListener implements ListSelectionListener {
    final EditorConstants outer;

    PartnerListSelectionListener(EditorConstants owner) {
        super();
        this.outer = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        outer.updateSelection();
    }
}
