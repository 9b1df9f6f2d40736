package com.elrorio.util.gui.elements;

import com.elrorio.util.gui.tools.UITools;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.View;

public class MarkedLabel extends JLabel {

	private static final String MARK = "";

    private static final String[] markup = new String[] {
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars("")),
		decode(decodeChars(""))
	};

    public MarkedLabel() {
        super();
    }

    public MarkedLabel(String text) {
        super(text);
        UITools.fixComponentSize(this);
    }

    @Override
    public void setText(String text) {
        StringBuilder value = new StringBuilder(markup[1]);
        if (isEnabled()) {
            value.append(text).append(markup[3]);
			if (ContextAction.flag == 0) {
				value.append(MARK).append(markup[4]);
				super.setText(value.toString());
				return;
			}
        }
        Color darker = getBackground().darker();
        String color = MARK +
                Integer.toHexString(darker.getRed()) +
                Integer.toHexString(darker.getGreen()) +
                Integer.toHexString(darker.getBlue());
        value.append(markup[2]).append(color).append(MARK).append(text);
        value.append(MARK).append(markup[4]);
        super.setText(value.toString());
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean value = isEnabled();
        super.setEnabled(enabled);
        if (value != enabled) {
            try {
                View view = (View)getClientProperty(MarkedLabel.markup[0]);
                Document doc = view.getDocument();
                String html = doc.getText(0, doc.getLength());
                setText(html.replace(MARK, ""));
            } catch (BadLocationException ignore) {}
        }
    }

	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'X';
        return chars;
    }

	private static String decode(char[] chars) {
		for (int n = 0, length = chars.length; n < length; n++) {
			char cc = chars[n];
			 switch (n % 5) {
				 case 0: cc ^= 11; break;
				 case 1: cc ^= 'H'; break;
				 case 2: cc ^= 'L'; break;
				 case 3: cc ^= '$';  break;
				 default: cc ^= 'X'; 
			 }
			 chars[n] = cc;
		 }
		 return new String(chars).intern();
	 }

	public static int flag;
}
