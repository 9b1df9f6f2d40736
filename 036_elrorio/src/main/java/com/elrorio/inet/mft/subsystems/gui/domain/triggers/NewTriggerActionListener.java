package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewTriggerActionListener implements ActionListener {

    final TriggerListPanel panel;
    NewTriggerActionListener(TriggerListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onAdd();
    }

}
