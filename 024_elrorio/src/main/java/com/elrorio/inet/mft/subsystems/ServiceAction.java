package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class ServiceAction extends ApplicationAction {

    ServiceAction(ContactPanel contactpanel, Resources resources, String s) {
        super(resources, s);
        owner = contactpanel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        ContactPanel.triggerNew(owner);
    }

    final ContactPanel owner;
}
