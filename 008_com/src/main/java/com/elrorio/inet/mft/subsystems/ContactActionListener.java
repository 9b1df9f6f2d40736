package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContactActionListener implements ActionListener {

    final BuildInfo buildInfo;

    ContactActionListener(BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        buildInfo.refresh();
    }
}
