package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleOkListener implements ActionListener {

    final RewriteRuleDialog2 owner;

    RuleOkListener(RewriteRuleDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onOk();
    }
}
