package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class JTextComponentElement implements TextElement {

	private final JTextComponent base;

	public JTextComponentElement(JTextComponent base) {
		Assert.notNull(base);
		this.base = base;
	}

	public void insertText(String text) {
		if (!base.isEnabled() || !base.isEditable()) {
			return;
		}

		int caretPos = base.getCaretPosition();

		Document doc = base.getDocument();

		try {
			doc.insertString(caretPos, text, null);
			base.setCaretPosition(caretPos + text.length());
			base.requestFocus();
		} catch (Exception exc) {
			// ignore
		}
	}

}
