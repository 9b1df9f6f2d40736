package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for Refresh button in password input dialog.
 *
 * @see PasswordInput
 */
class RefreshActionListener implements ActionListener {

    /** Parent dialog. */
    final PasswordInput owner;

    /**
     * Create new action listener.
     *
     * @param owner parent dialog.
     */
    RefreshActionListener(PasswordInput owner) {
        this.owner = owner;
    }

    /**
     * Performed if Refresh button is pushed.
     *
     * @see PasswordInput#refresh()
     * @param  e action event.
     */
    public void actionPerformed(ActionEvent e) {
        owner.refresh();
    }

}
