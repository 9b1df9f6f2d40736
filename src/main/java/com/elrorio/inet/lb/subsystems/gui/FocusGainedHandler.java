package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusGainedHandler extends FocusAdapter {
    final RewriteRuleDialog owner;
    FocusGainedHandler(RewriteRuleDialog owner) {
        this.owner = owner;
    }
    @Override
    public void focusGained(FocusEvent e) {
        owner.onFocusLost(e);
    }
}
