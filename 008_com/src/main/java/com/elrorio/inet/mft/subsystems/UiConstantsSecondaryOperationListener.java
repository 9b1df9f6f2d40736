package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UiConstantsSecondaryOperationListener implements ActionListener {
	final UiConstants uiConstants;
	UiConstantsSecondaryOperationListener(UiConstants c) {
		this.uiConstants = c;
	}
	public void actionPerformed(ActionEvent e) {
		uiConstants.performSecondaryOperation();
	}
}
