package com.elrorio.util.gui.elements;

import javax.swing.JTextField;

public class LabelField extends JTextField {

	public LabelField() {
		super();

		init();
	}

	public LabelField(String text) {
		super(text);

		init();
	}

	public LabelField(int columns) {
		super(columns);

		init();
	}

	public LabelField(String text, int columns) {
		super(text, columns);

		init();
	}

	public void updateUI() {
		super.updateUI();
		init();
	}

	public void setText(String text) {
		super.setText(text);
		setCaretPosition(0);
		setToolTipText(text);
	}

	private void init() {
		setEditable(false);
		setBorder(null);
		setCaretPosition(0);
		setToolTipText(getText());
	}

}
