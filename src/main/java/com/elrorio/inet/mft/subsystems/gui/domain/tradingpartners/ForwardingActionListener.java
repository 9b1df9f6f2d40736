/*
 * Turns any action event into a cancel on the wrapped ChoiceDialog and ignores the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

    final ChoiceDialog choiceDialog;

    ForwardingActionListener(ChoiceDialog choiceDialog) {
        this.choiceDialog = choiceDialog;
    }

    @Override
    public void actionPerformed(ActionEvent ignored) {
        // Every event, whatever its source or command, goes to onCancel.
        choiceDialog.onCancel();
    }
}
