package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener used in password dialog to handle Enter key.
 *
 * @see PasswordDialog
 */
class PasswordKeyListener extends KeyAdapter {

    /** Parent dialog. */
    final PasswordDialog dialog;

    /**
     * Hidden constructor.
     *
     * @param dialog password dialog.
     */
    private PasswordKeyListener(PasswordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    PasswordKeyListener(PasswordDialog dialog, EmptyPlaceholder marker) {
        this(dialog);
    }

    /**
     * Key event handler method.
     *
     * @param e key event.
     * @see KeyAdapter#keyPressed(KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            PasswordDialog.setConfirmed(dialog, true);
            PasswordDialog.setPassword(dialog, new String(PasswordDialog.getPasswordField(dialog).getPassword()));
            dialog.setVisible(false);
        }
    }

}
