/*
 * Forwards every Swing action event to the owner's onAction without reading the event; the owner
 * is fixed when the listener is built.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionListener implements ActionListener {
    final EditorConstants outer;

    EditorActionListener(EditorConstants owner) {
        super();
        this.outer = owner;
    }

    public void actionPerformed(ActionEvent e) {
        outer.onAction();
    }
}
