package com.elrorio.util.gui.elements;

import com.elrorio.util.gui.tools.UITools;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.View;

public class MarkedLabel extends JLabel {
	private static final String MARK = "";

	public MarkedLabel() {
		super();
	}

	public MarkedLabel(String name) {
		super(name);

		UITools.fixComponentSize(this);
	}

	public void setText(String name) {
		StringBuilder sb = new StringBuilder(markers[3]);
		if (isEnabled()) {
			sb.append(name).append(markers[4]);
			if (!ButtomEtchedBorder.haltLoops) {
				sb.append(MARK).append(markers[2]);
				super.setText(sb.toString());
				return;
			}
		}
		Color color = getBackground().darker();
		String workHex = MARK + Integer.toHexString(color.getRed())
				+ Integer.toHexString(color.getGreen()) + Integer.toHexString(color.getBlue());
		sb.append(markers[1]).append(workHex).append(MARK).append(name);
		sb.append(MARK).append(markers[2]);
		super.setText(sb.toString());
	}

	public void setEnabled(boolean enabled) {
		boolean oldEnabled = isEnabled();
		super.setEnabled(enabled);

		if (oldEnabled != enabled) {
			try {
				Document doc = ((View) getClientProperty(markers[0])).getDocument();
				setText(doc.getText(0, doc.getLength()).replace(MARK, MARK));
			}
			catch (BadLocationException e) {
			}
		}
	}
	
	private static char[] toChars(String in) {
		char[] buf = in.toCharArray();
		if (buf.length < 2) { buf[0] ^= 54; }
		return buf;
	}
	// XOR each character with a key chosen by its position
	private static String decode(char [] buf) {
		for (int i = 0, e = buf.length; i < e; ++i) {
			int key;
			switch (i % 5) {
				case 0: key = 109; break;
				case 1: key = 63; break;
				case 2: key = 57; break;
				case 3: key = 104; break;
				default: key = 54; break;
			}
			buf[i] ^= key;
		}
		return new String(buf).intern();	
	}
	private static final String [] markers =  {decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars(""))};
}
