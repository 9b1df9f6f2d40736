package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwarding action listener used to delegate call.
 */
class ForwardingActionListener implements ActionListener {
    final ConfirmationDialog owner;

    ForwardingActionListener(ConfirmationDialog owner) {
        this.owner = owner;
    }

    /**
     * Delegates call to {@link ConfirmationDialog#handleAction()}.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.handleAction();
    }

}
