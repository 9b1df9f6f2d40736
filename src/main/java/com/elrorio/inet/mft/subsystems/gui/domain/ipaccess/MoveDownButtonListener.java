package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownButtonListener implements ActionListener {

    final IpAccessPanel panel;

    MoveDownButtonListener(IpAccessPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        panel.moveSelectedRuleDown();
    }
}
