package com.elrorio.inet.mft.subsystems;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeHandler2 implements ItemListener {

    final ConnectionDialog2 owner;


    ItemChangeHandler2(ConnectionDialog2 owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent ie) {
        owner.refreshState();
    }
}
