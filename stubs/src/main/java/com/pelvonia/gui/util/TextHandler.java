// Stand-in for the flow builder host program (its GUI library), which no part holds.
package com.pelvonia.gui.util;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A document listener that hands the whole text of the document to textChanged after each
 * change.
 */
public abstract class TextHandler implements DocumentListener {

	public abstract void textChanged(String text);

	public void insertUpdate(DocumentEvent e) {
		fire(e.getDocument());
	}

	public void removeUpdate(DocumentEvent e) {
		fire(e.getDocument());
	}

	public void changedUpdate(DocumentEvent e) {
		fire(e.getDocument());
	}

	private void fire(Document doc) {
		try {
			textChanged(doc.getText(0, doc.getLength()));
		} catch (BadLocationException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
