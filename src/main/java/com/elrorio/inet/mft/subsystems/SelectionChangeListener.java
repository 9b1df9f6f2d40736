package com.elrorio.inet.mft.subsystems;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

	final SubstitutionRulesPanel panel;

	SelectionChangeListener(SubstitutionRulesPanel panel) {
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent event) {
		panel.updateButtons();
	}
}
