package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class EditFieldFocusSelector extends FocusAdapter {


	EditFieldFocusSelector(TextInputDialog msd) {

		this.outer = msd;
	}

	public void focusGained(FocusEvent e) {

		outer.textField.selectAll();
	}

	final TextInputDialog outer;

}
