package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ProfileSelectionListener implements ItemListener {


    final ProfilePanel owner;


    ProfileSelectionListener(ProfilePanel owner) {
        this.owner = owner;
    }


    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            owner.onSelectionChanged();
        }
    }

}
