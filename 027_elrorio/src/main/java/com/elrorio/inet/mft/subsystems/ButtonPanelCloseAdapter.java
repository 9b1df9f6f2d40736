package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ButtonPanelCloseAdapter extends WindowAdapter {
    final ButtonPanel owner;

    ButtonPanelCloseAdapter(ButtonPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        owner.onKeyBrowse();
    }
}
