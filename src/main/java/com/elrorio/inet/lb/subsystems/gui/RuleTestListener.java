package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleTestListener implements ActionListener {

    final RewriteRuleDialog2 owner;

    RuleTestListener(RewriteRuleDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.onTest();
    }
}
