/*
 * Passes each action event to moveDown on the panel given at construction; TriggerActionsPanel
 * registers this class on its move-down button in addListeners.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener
implements ActionListener {
    final TriggerActionsPanel panel;

    MoveDownListener(TriggerActionsPanel triggerActionsPanel) {
        this.panel = triggerActionsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.moveDown();
    }
}
