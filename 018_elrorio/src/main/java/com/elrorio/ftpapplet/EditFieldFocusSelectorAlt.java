package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class EditFieldFocusSelectorAlt extends FocusAdapter {

	EditFieldFocusSelectorAlt(TextInputDialog onf) {

		this.outer = onf;
	}

	public void focusGained(FocusEvent e) {

		outer.textField.selectAll();
	}

	final TextInputDialog outer;

}
