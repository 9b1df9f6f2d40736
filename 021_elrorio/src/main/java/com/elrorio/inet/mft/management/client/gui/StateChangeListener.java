package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StateChangeListener implements ItemListener {

        final AccountEditPanel2 owner;

        StateChangeListener(final AccountEditPanel2 owner) {
            super();
            this.owner = owner;
        }


        public void itemStateChanged(ItemEvent ev) {
            if (ev.getStateChange() == ItemEvent.SELECTED ) {
                AccountEditPanel2.fillRestrictDir(StateChangeListener.this.owner);
            }
        }
    }
