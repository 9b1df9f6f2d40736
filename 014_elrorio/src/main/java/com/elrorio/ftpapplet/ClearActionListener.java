package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener used by Clear button in transfer panel.
 *
 * @see ActionPanel
 */
class ClearActionListener implements ActionListener {

    /** Parent panel. */
    final ActionPanel owner;

    /**
     * Create new action listener.
     *
     * @param owner parent panel.
     */
    ClearActionListener(ActionPanel owner) {
        this.owner = owner;
    }

    /**
     * Action event handler method.
     *
     * @param  e action event.
     */
    public void actionPerformed(ActionEvent e) {
        owner.target.perform(2);
        owner.refresh();
    }

}
