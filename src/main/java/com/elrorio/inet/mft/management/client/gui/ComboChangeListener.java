package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboChangeListener implements ItemListener {

    final ObjectPropertyPanel owner;

    /*package*/ ComboChangeListener(ObjectPropertyPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        ExpressionTreePanel.refresh(owner.owner);
    }
}
