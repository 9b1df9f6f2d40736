package com.elrorio.inet.mft.subsystems.gui.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageOkListener implements ActionListener {

    private final MessageDialog2 owner;

    MessageOkListener(MessageDialog2 owner) {this.owner = owner;}


    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onOk();
    }
}
