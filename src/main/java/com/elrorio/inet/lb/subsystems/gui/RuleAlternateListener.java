package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleAlternateListener implements ActionListener {
    final RewriteRuleDialog2 dialog;

    RuleAlternateListener(RewriteRuleDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onAlternate();
    }
}
