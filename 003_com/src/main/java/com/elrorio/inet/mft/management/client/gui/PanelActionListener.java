package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {

    final FieldFocusPanel owner;

    PanelActionListener(FieldFocusPanel _this) {
        this.owner = _this;
    }

    public void actionPerformed(ActionEvent event) {
        FieldFocusPanel.triggerCancel(owner);
    }

}
