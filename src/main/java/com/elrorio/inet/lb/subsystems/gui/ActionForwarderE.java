package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarderE implements ActionListener {
    final RewriteRulesDialog2 owner;

    ActionForwarderE(RewriteRulesDialog2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onEdit();
    }
}
