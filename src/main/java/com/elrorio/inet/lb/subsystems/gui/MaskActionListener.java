package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaskActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }

    MaskActionListener(RewriteRuleDialog rewriteruledialog) {
        owner = rewriteruledialog;
    }

    final RewriteRuleDialog owner;
}
