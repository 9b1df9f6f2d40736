package com.elrorio.util.gui.error.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissActionListener implements ActionListener {

    final SwingErrorDialog owner;

    DismissActionListener(SwingErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.dismiss();
    }
}
