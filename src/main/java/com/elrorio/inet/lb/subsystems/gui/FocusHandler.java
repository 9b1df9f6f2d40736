package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHandler extends FocusAdapter {

    final RewriteRuleDialog2 listener;

    FocusHandler(RewriteRuleDialog2 listener) {
        this.listener = listener;
    }

    public void focusGained(FocusEvent e) {
        listener.onBodyFocusGained(e);
    }

    public void focusLost(FocusEvent e) {
        listener.onBodyFocusLost(e);
    }

}
