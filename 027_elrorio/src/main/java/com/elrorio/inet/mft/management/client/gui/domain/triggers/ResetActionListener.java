package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {

    final InputDialog owner;

    ResetActionListener(InputDialog dialog)
    {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        owner.onCancel();
    }
}
