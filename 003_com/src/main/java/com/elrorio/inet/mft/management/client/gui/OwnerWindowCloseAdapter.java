package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OwnerWindowCloseAdapter extends WindowAdapter {

    final FieldFocusPanel owner;

    OwnerWindowCloseAdapter(FieldFocusPanel panel) {
        owner = panel;
    }

    public void windowClosing(WindowEvent evt) {
        FieldFocusPanel.triggerOnCancel(owner);
    }

}
