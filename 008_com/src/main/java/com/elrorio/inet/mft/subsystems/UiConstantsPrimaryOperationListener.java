package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UiConstantsPrimaryOperationListener implements ActionListener {
	final UiConstants uiConstants;
	UiConstantsPrimaryOperationListener(UiConstants c) {
		this.uiConstants = c;
	}
	public void actionPerformed(ActionEvent e) {
		uiConstants.performPrimaryOperation();
	}
}
