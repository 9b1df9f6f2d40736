package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListActionListener implements ActionListener {
    final KeyListPane this$0;

    ListActionListener(KeyListPane keylistpane) {
        this$0 = keylistpane;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        this$0.handleListAction();
    }
}
