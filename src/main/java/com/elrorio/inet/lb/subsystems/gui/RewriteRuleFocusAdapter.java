package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RewriteRuleFocusAdapter extends FocusAdapter {

    final RewriteRuleDialog2 handler;

    RewriteRuleFocusAdapter(RewriteRuleDialog2 handler) {
        this.handler = handler;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        handler.onSubjectFocusGained(focusEvent);
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        handler.onSubjectFocusLost(focusEvent);
    }
}
