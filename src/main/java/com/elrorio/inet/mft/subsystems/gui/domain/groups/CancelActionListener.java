package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final GroupDialog dialog;

    CancelActionListener(GroupDialog dialog2) {
        dialog = dialog2;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.notifyCancel();
    }
}
