package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class RefreshAction2 extends ApplicationAction {

    final ContactListPanel contactListPanel;

    RefreshAction2(ContactListPanel contactListPanel, Resources resources, String name) {
        super(resources, name);
        this.contactListPanel = contactListPanel;
    }

    public void actionPerformed(ActionEvent e) {
        contactListPanel.notifyEditRequested();
    }
}
