package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ActionFocusListener extends FocusAdapter {

    final FocusButton button;

    ActionFocusListener(FocusButton button) {
        this.button = button;
    }

    public void focusGained(FocusEvent e) {
        InsertTextAction action = (InsertTextAction) this.button.getAction();
        action.setTargetComponent(e.getOppositeComponent());
    }
}
