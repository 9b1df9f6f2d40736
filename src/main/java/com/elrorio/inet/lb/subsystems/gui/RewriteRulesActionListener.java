package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RewriteRulesActionListener implements ActionListener {

    final RewriteRulesDialog2 owner;

    RewriteRulesActionListener(RewriteRulesDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onRemove();
    }
}
