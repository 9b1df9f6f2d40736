package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning dialog's accept handler.
 */
class ForwardingActionListener implements ActionListener {

    final PasswordFileDialog outer;

    ForwardingActionListener(PasswordFileDialog dialog) {
        this.outer = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        outer.accept();
    }

}
