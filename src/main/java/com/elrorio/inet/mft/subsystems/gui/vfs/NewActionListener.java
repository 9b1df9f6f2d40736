package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewActionListener implements ActionListener {
    final RulePanel rulePanel;

    NewActionListener(RulePanel rulePanel) {
        this.rulePanel = rulePanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        rulePanel.onNew();
    }
}
