package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class HandlerAction extends ApplicationAction {

    final ContactsPanel owner;

    HandlerAction(ContactsPanel owner, Resources resources, String name) {
        super(resources, name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.fireEditRequested();
    }
}
