package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;

import java.awt.event.ActionEvent;

class MenuApplicationAction extends ApplicationAction {
	final ContactListPanel panel;
	MenuApplicationAction(ContactListPanel panel,final Resources resources,final String key) {
		super(resources, key);
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.notifyRemoveRequested();
	}
}
