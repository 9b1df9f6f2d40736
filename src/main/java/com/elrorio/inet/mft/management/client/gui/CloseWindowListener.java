package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {
    final MainFrame owner;

    CloseWindowListener(final MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(final WindowEvent event) {
        final QuitAction quit = new QuitAction(MainFrame.getEventContext(owner));
        quit.actionPerformed(null);
    }
}
