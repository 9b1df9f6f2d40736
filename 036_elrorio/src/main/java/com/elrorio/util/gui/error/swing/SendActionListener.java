package com.elrorio.util.gui.error.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendActionListener implements ActionListener {

    final SwingErrorDialog owner;

    SendActionListener(SwingErrorDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.send();
    }
}
