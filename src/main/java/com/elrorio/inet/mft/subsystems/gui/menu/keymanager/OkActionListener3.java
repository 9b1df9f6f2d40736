package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to {@link KeyPasswordDialog2#onOk()}.
 */
class OkActionListener3 implements ActionListener {
    final KeyPasswordDialog2 outer;

    OkActionListener3(KeyPasswordDialog2 outer) {
        this.outer = outer;
    }

    public void actionPerformed(ActionEvent e) {
        this.outer.onOk();
    }
}
