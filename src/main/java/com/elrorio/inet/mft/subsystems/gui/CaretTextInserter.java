package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class CaretTextInserter implements StringCallback {

	private final JTextComponent component;

	public CaretTextInserter(JTextComponent component) {
		Assert.notNull(component);
		this.component = component;
	}

    public void accept(String string) {
        if (!component.isEnabled()) return;
        if (!component.isEditable()) return;
		int caretPosition = component.getCaretPosition();
		Document document = component.getDocument();
		try {
			document.insertString(caretPosition, string, null);
			component.setCaretPosition(caretPosition + string.length());
			component.requestFocus();
		}
		catch (Exception ignore) {
		}
	}
}
