/*
 * Closes the given partner dialog whenever it receives an action event, ignoring every detail of
 * the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEventForwarder implements ActionListener {
    final PartnerDialog dialog;

    ActionEventForwarder(PartnerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.close();
    }
}
