package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RewriteRulesActionListener implements ActionListener {
	final RewriteRulesDialog owner;

	RewriteRulesActionListener(RewriteRulesDialog instance) {
		owner = instance;
	}

	public void actionPerformed(ActionEvent event) {
		owner.cancel();
	}
}
