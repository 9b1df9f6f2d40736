package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SelectAllOnFocus extends FocusAdapter {
	final InputDialog2 dialog;

	SelectAllOnFocus(InputDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	public void focusGained(FocusEvent event) {
		dialog.textField.selectAll();
	}
}
