package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailActionListener implements ActionListener {
    final KeyDetailPane this$0;

    DetailActionListener(KeyDetailPane keydetailpane) {
        this$0 = keydetailpane;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        this$0.handleDetailAction();
    }
}
