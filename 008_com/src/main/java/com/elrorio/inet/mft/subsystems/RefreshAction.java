/*
 * Application action, labelled from a resource key, that asks the given contact list panel to
 * handle an add request each time it is performed, ignoring the event.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

/**
 * Action that notifies the contact list panel.
 */
class RefreshAction extends ApplicationAction {

	final ContactListPanel p;

	RefreshAction(ContactListPanel panel, Resources r, String key) {
		super(r, key);
		p = panel;
    }

    public void actionPerformed(ActionEvent e) {
		p.notifyAddRequested();
    }
}
