package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionEventListener implements ActionListener {

    ActionEventListener(SelectionDialog selectiondialog) {
        owner = selectiondialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.onDismiss();
    }

    final SelectionDialog owner;
}
